package soldatec.colorflash.Activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import soldatec.colorflash.R;

/**
 * The whole screen lit in one colour of R.array.screenlight_colors; a tap moves to the next, and
 * the last wraps round to the first.
 */
public class Screenlight12 extends AppCompatActivity implements View.OnClickListener {
    private TypedArray colors;
    private int colorIndex;
    private View screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        colors = getResources().obtainTypedArray(R.array.screenlight_colors);
        screen = new View(this);
        screen.setOnClickListener(this);
        setContentView(screen);
        screen.setBackgroundColor(colors.getColor(colorIndex, 0));
    }

    @Override
    public void onClick(View v) {
        colorIndex = (colorIndex + 1) % colors.length();
        screen.setBackgroundColor(colors.getColor(colorIndex, 0));
    }
}
