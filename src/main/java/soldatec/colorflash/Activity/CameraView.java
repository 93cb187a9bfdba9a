/*
 * Shows the camera's live preview full screen on a SurfaceView. onCreate registers the activity as
 * the surface's callback, so the camera is opened and previewing only from surfaceCreated until
 * surfaceDestroyed or onPause. Both of those go through releaseCamera.
 */
package soldatec.colorflash.Activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

import soldatec.colorflash.R;

/**
 * The camera's live preview, full screen. The camera opens when the surface is created and is
 * released when the surface goes or the screen is left.
 */
public class CameraView extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Non-null only while the camera is open. releaseCamera sets it back to null, so a second
     * release (onPause and then surfaceDestroyed) finds null and does nothing.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview can take the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_view);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            // The preview is drawn into the holder passed to this callback, which is the holder of
            // R.id.camera_preview. If attaching it throws, the exception is only logged and
            // startPreview still runs.
            camera.setPreviewDisplay(holder);
        } catch (IOException ex) {
            Log.i("CameraView", ex.toString());
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Stops the preview before releasing, then clears the field, so every release path leaves the
     * activity with no camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
