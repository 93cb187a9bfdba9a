/*
 * Fills the window with one plain View and lets a Blinker switch its background between two colour
 * resources. The subclass's constructor fixes the pattern, unit and colours. onResume starts the
 * Blinker from its first step, which is lit, and onPause stops it, so colours change only while
 * the activity is resumed.
 */
package soldatec.colorflash.Activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import soldatec.colorflash.subfile.Blinker;

/**
 * A screen light: the whole screen switches between two colours in a Blinker pattern while it is
 * in front.
 */
public abstract class PatternScreenlight extends AppCompatActivity implements Blinker.Light {
    private final Blinker blinker;
    private final int litColor;
    private final int darkColor;
    private View screen;

    PatternScreenlight(int[] pattern, int unit, int litColor, int darkColor) {
        // Passing this as the Light makes the Blinker call setLit on this activity at each step.
        blinker = new Blinker(pattern, unit, this);
        this.litColor = litColor;
        this.darkColor = darkColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The view is created here, before onResume starts the Blinker, so it exists by the time
        // setLit is first called.
        screen = new View(this);
        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        blinker.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        blinker.stop();
    }

    @Override
    public void setLit(boolean lit) {
        // litColor and darkColor are colour resource ids, resolved to colour values on each call.
        screen.setBackgroundColor(ContextCompat.getColor(this, lit ? litColor : darkColor));
    }
}
