package soldatec.colorflash.Activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import soldatec.colorflash.subfile.Blinker;

/**
 * A flash mode: while the screen is in front, the camera flash follows a Blinker pattern. Leaving
 * turns the flash off and releases the camera, so that Flashlight can open it again.
 */
public abstract class PatternFlashlight extends AppCompatActivity implements Blinker.Light {
    private final int layout;
    private final Blinker blinker;
    private Camera camera;

    PatternFlashlight(int layout, int[] pattern, int unit) {
        this.layout = layout;
        blinker = new Blinker(pattern, unit, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        blinker.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        blinker.stop();
        setLit(false);
        camera.release();
        camera = null;
    }

    @Override
    public void setLit(boolean lit) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(lit ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
