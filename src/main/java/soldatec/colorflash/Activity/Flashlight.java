/*
 * Main torch screen: a ToggleButton switches the camera LED torch through the legacy Camera API,
 * with the preview bound to a SurfaceView, and shake, proximity and launch-intent events all drive
 * that same toggle. Battery broadcasts feed an observable Battery, whose notifications reach
 * update() and refresh the level and temperature labels. Two menu buttons open or close sub-lists
 * of buttons that start other light activities, and show an interstitial ad when one is loaded.
 * onCreate loads ads, checks hardware, binds views and preferences in init(), then requests the
 * CAMERA permission. The toggle listener, widget auto-on and battery receiver are only set up once
 * that permission is granted. Lifecycle callbacks register and unregister sensors and the
 * receiver, and release the camera after a short delay.
 */
package soldatec.colorflash.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Alertdialog;
import soldatec.colorflash.subfile.Battery;
import soldatec.colorflash.subfile.BatteryImage;
import soldatec.colorflash.subfile.ShakeEventListener;

/**
 * Acts as its own click handler for every menu button, observer of Battery and callback target for
 * the preview surface, so those paths share the same view and camera fields.
 */
public class Flashlight extends AppCompatActivity implements View.OnClickListener, Observer, SurfaceHolder.Callback {
    Button flashlight_screen_button, flashlight_settings_button;
    Button flashlight;
    Button flashlight_sos_button, flashlight_strob_button;
    LinearLayout flashlight_list;
    Button screenlight_color_button, screenlight_police_button, screenlight_sos_button, screenlight_strob_button;
    LinearLayout screenlight_list;
    Button cameraview;
    /**
     * Receiver of the outcome of the pending permission request, stored by checkPermision and read
     * by the result callbacks and dialog listeners that run later.
     */
    IPermissionInterface instance;
    /**
     * These describe the single pending permission request; asynchronous results are matched
     * against permissionCode and use the stored texts for their dialogs.
     */
    private int permissionCode;
    private String settingsMessage;
    private String rationaleMessage;
    private String permission;
    /**
     * Opened lazily by turnOnFlashLight; null means no camera is held, and destroyCamera resets it
     * to null after release.
     */
    private Camera camera;
    private Camera.Parameters parameters;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by checkSensorsAndFlashlight; the toggle listener only calls turnOffFlashLight when this
     * is true.
     */
    private Boolean hasFlash;
    private Boolean isOff;
    private Boolean sensorProximityOnOff;
    private Boolean firstStart;
    private Battery battery;
    private BatteryImage batteryLevelImage;
    private TextView batteryTemperatureText;
    private TextView batteryLevelText;
    private SharedPreferences settingsValues;
    private SharedPreferences.Editor editor;
    private SensorManager sensorManager;
    private ShakeEventListener shakeEventListener;
    private Alertdialog alertdialog;
    ToggleButton toggleButton;
    ShakeEventListener.OnShakeListener listener = new ShakeListener();
    /**
     * Minimum milliseconds between two handled shakes, read from the "ShakePausaValue" string
     * preference (default "2000").
     */
    private int shakepausa;
    private BroadcastReceiver mBatInfoReceiver = new BatteryInfoReceiver();
    /**
     * Elapsed-realtime stamp of the last accepted shake; 0 lets the first shake pass once uptime
     * exceeds the pause.
     */
    private long mLastShakeTime = 0;
    private long mLastClickTime2 = 0;
    /**
     * True means the list is hidden, so the next tap on its menu button shows it; a tap flips the
     * value.
     */
    boolean flashlightlistshow = true;
    boolean screenlistshow = true;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    private InterstitialAd interstitialAdFB;
    private InterstitialAd interstitialAdFB2;

    /**
     * Delivers the two outcomes of a request started by checkPermision.
     */
    public static  interface  IPermissionInterface{
        void permissionAllowed();
        void permissionDenied();
    }

    /**
     * Hook run just before permissionAllowed on each grant path; empty here.
     */
    protected void onRequestedPermission(String permission, int requestCode){
    }

    /**
     * Hook run just before permissionDenied from either refusal dialog; empty here.
     */
    protected void onDeniedPermission(String permission, int requestCode) {
    }
    protected String backButtonId="";

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; every id handled here had this activity set as its listener
        // in init.
        switch (v.getId()) {
            case R.id.cameraview:
                startActivity(new Intent(this, CameraView.class));
                break;

            case R.id.screenlight_strob_button:
                startActivity(new Intent(this, StrobScreenlight.class));

                break;

            case R.id.screenlight_sos_button:
                startActivity(new Intent(this, SOSScreenlight.class));
                break;

            case R.id.screenlight_police_button:
                startActivity(new Intent(this, PoliceScreenlight.class));
                break;

            case R.id.screenlight_color_button:
                startActivity(new Intent(this, Screenlight12.class));
                break;

            // Hides the toggle and resets the flag so the next tap on the flashlight button takes
            // the "show" branch.
            case R.id.flashlight_sos_button:
                toggleButton.setVisibility(View.GONE);
                flashlightlistshow = true;

                startActivity(new Intent(this, SOSFlashlight.class));
                break;

            case R.id.flashlight_strob_button:
                toggleButton.setVisibility(View.GONE);
                flashlightlistshow = true;

                startActivity(new Intent(this, StrobFlashlight.class));
                break;

            // Shows the first interstitial if it is loaded and closes the screen list. It then
            // flips the flashlight list. Example: the flag starts true, so the first tap shows the
            // list and sets it false, and a second tap hides it and sets it true. The toggle is
            // INVISIBLE, keeping its layout space, while a list is open.
            case R.id.flashlight:

                showFBInterstitial1();
                screenlight_list.setVisibility(View.GONE);
                screenlistshow = true;

                if (flashlightlistshow) {

                    toggleButton.setVisibility(View.INVISIBLE);
                    flashlight_list.setVisibility(View.VISIBLE);
                    flashlightlistshow = false;

                } else {

                    toggleButton.setVisibility(View.VISIBLE);
                    flashlight_list.setVisibility(View.GONE);
                    flashlightlistshow = true;
                }

                break;

            case R.id.flashlight_settings_button:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            // Mirror of the flashlight case, using the second interstitial and the screen list.
            case R.id.flashlight_screen_button:

                showFBInterstitial2();
                flashlight_list.setVisibility(View.GONE);
                flashlightlistshow = true;

                if (screenlistshow) {

                    toggleButton.setVisibility(View.INVISIBLE);
                    screenlight_list.setVisibility(View.VISIBLE);
                    screenlistshow = false;

                } else {

                    toggleButton.setVisibility(View.VISIBLE);
                    screenlight_list.setVisibility(View.GONE);
                    screenlistshow = true;

                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: alertdialog must exist before checkSensorsAndFlashlight may show it, and
        // init must bind views and preferences before the permission callback uses toggleButton.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);


        // The field must be assigned before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        loadFBInterstitialAd1();
        loadFBInterstitialAd2();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertdialog = new Alertdialog(this);
        checkSensorsAndFlashlight();
        init();
        // Request code 122 is stored and later compared in onRequestPermissionsResult and
        // onActivityResult.
        checkPermision(Manifest.permission.CAMERA, 122, getString(R.string.permission_camera_rationale), getString(R.string.permission_camera_save_settings), new PermissionCallback());
    }

    /**
     * When the launching intent carries isFlashOn=true, checks the toggle after delay ms (500).
     * Because it goes through setChecked, it only lights the torch if the toggle listener is
     * already attached.
     */
    public void widgetFlashlight() {
        if (getIntent().getBooleanExtra("isFlashOn", false)) {
            new Handler().postDelayed(new ToggleOnRunnable(), delay);
        }
    }

    /**
     * Builds one newline-separated message naming each missing feature, and shows the dialog only
     * when at least one is missing. Example: no proximity and no accelerometer gives two lines.
     */
    public void checkSensorsAndFlashlight() {
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Boolean hasProximity = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        Boolean hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        if (!hasAccelerometer || !hasProximity || !hasFlash) {
            String errormessage = "";
            if (!hasFlash) {
                errormessage = getString(R.string.no_LED_flash) + "\n";
            }
            if (!hasProximity) {
                errormessage = errormessage + getString(R.string.no_proximity) + "\n";
            }
            if (!hasAccelerometer) {
                errormessage = errormessage + getString(R.string.no_accelerometer) + "\n";
            }
            alertdialog.showAlertdialog(errormessage);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        batteryLevelText.setText(String.valueOf(battery.getBatteryLevel()) + "%");
        // Temperature arrives in tenths of a degree and is split into whole and tenth parts joined
        // by a comma. Example: 287 becomes "28,7°C".
        batteryTemperatureText.setText(String.valueOf(battery.getBatteryTemperature() / 10) + "," + String.valueOf(battery.getBatteryTemperature() % 10) + "°C");
        batteryLevelImage.setImageResource(battery.getBatteryLevelImageId());
    }

    private void init() {

        // Starts at level 0 and temperature 0; the labels change only when Battery notifies this
        // observer.
        battery = new Battery(0, 0);
        battery.addObserver(this);
        settingsValues = getSharedPreferences("SettingsActivity", MODE_PRIVATE);
        editor = settingsValues.edit();
        // KeepScreenOn defaults to true when the preference was never saved.
        if (settingsValues.getBoolean("KeepScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        isOff = false;
        sensorProximityOnOff = true;
        firstStart = false;
        delay = 500;
        // parseInt throws NumberFormatException if a stored string is not a decimal integer.
        shakepausa = Integer.parseInt(settingsValues.getString("ShakePausaValue", "2000"));
        sensordelay = Integer.parseInt(settingsValues.getString("DelayValue", "2000"));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // The holder is passed to setPreviewDisplay when the camera opens, and the callback lets
        // surfaceDestroyed release the camera.
        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        batteryTemperatureText = findViewById(R.id.flashlight_battery_temperature);
        batteryLevelText = findViewById(R.id.flashlight_battery_level);
        batteryLevelImage = findViewById(R.id.flashlight_battery_level_image);
        toggleButton = findViewById(R.id.turn_on_off_flashlight_button);

        flashlight_screen_button = findViewById(R.id.flashlight_screen_button);
        flashlight_screen_button.setOnClickListener(this);
        flashlight_settings_button = findViewById(R.id.flashlight_settings_button);
        flashlight_settings_button.setOnClickListener(this);

        // The same visibility rules are applied again in onResume, so changes made in settings
        // show on return.
        if (settingsValues.getBoolean("BatteryTemperature", true)) {
            batteryTemperatureText.setVisibility(View.VISIBLE);
        } else {
            batteryTemperatureText.setVisibility(View.INVISIBLE);
        }

        if (settingsValues.getBoolean("BatteryLevel", true)) {
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelImage.setVisibility(View.VISIBLE);
        } else {
            batteryLevelText.setVisibility(View.INVISIBLE);
            batteryLevelImage.setVisibility(View.INVISIBLE);
        }

        flashlight = findViewById(R.id.flashlight);
        flashlight.setOnClickListener(this);
        flashlight_list = findViewById(R.id.flashlist);

        flashlight_sos_button = findViewById(R.id.flashlight_sos_button);
        flashlight_sos_button.setOnClickListener(this);

        flashlight_strob_button = findViewById(R.id.flashlight_strob_button);
        flashlight_strob_button.setOnClickListener(this);

        screenlight_list = findViewById(R.id.screenlist);

        screenlight_strob_button = findViewById(R.id.screenlight_strob_button);
        screenlight_strob_button.setOnClickListener(this);

        screenlight_sos_button = findViewById(R.id.screenlight_sos_button);
        screenlight_sos_button.setOnClickListener(this);

        screenlight_police_button = findViewById(R.id.screenlight_police_button);
        screenlight_police_button.setOnClickListener(this);

        screenlight_color_button = findViewById(R.id.screenlight_color_button);
        screenlight_color_button.setOnClickListener(this);



        cameraview=findViewById(R.id.cameraview);
        cameraview.setOnClickListener(this);

    }

    /**
     * Stores the request so later callbacks can match it. If the permission is already held, the
     * hooks run synchronously before this returns; otherwise the system dialog is shown and the
     * outcome arrives in onRequestPermissionsResult.
     */
    public void checkPermision(String permission, int requestCode, String rationaleMessage, String settingsMessage, IPermissionInterface instance) {
        this.instance= instance;
        this.permission=permission;
        this.permissionCode=requestCode;
        this.rationaleMessage= rationaleMessage;
        this.settingsMessage= settingsMessage;
        // rationaleMessage and settingsMessage must be non-null, because equals is called on them.
        // An empty string falls back to the camera texts.
        if(this.rationaleMessage.equals("")){
            this.rationaleMessage=  getString(R.string.permission_camera_rationale);
        }
        if(this.settingsMessage.equals("")){
            this.settingsMessage = getString(R.string.permission_camera_save_settings);
        }

        // Only a missing permission triggers the system request; the else branch is the
        // already-granted path.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        }else {
            onRequestedPermission(permission, requestCode);
            if(this.instance!= null){
                this.instance.permissionAllowed();
            }
        }
    }
    /**
     * On grant, it attaches the toggle listener, re-runs the hardware check, applies the widget
     * extra and registers the battery receiver. On denial, it closes the activity.
     */
    class PermissionCallback implements IPermissionInterface {

        @Override
        public void permissionAllowed() {
            // Must run before widgetFlashlight, so the delayed setChecked(true) reaches the torch
            // code.
            setClikcListeners();
            checkSensorsAndFlashlight();
            widgetFlashlight();
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void permissionDenied() {
            finish();
        }
    }


    /**
     * Only the first result is read, since one permission is requested at a time; an empty result
     * array does nothing. On denial, shouldShowRequestPermissionRationale decides the dialog. True
     * gives the rationale text with a retry button; false gives the settings text with a button to
     * the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length> 0){
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCode) {
                    onRequestedPermission(permission, permissionCode);
                    if (instance != null) {
                        instance.permissionAllowed();
                    }
                }
            }else if(grantResults[0]==PackageManager.PERMISSION_DENIED && requestCode == permissionCode){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                        ) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.permission_denied));
                    dialog.setMessage(rationaleMessage);
                    dialog.setPositiveButton(getString(R.string.yes), new RetryPermissionClickListener());
                    dialog.setNegativeButton(getString(R.string.no), new DenyClickListener());
                    dialog.show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.permission_denied));
                    dialog.setMessage(settingsMessage);
                    dialog.setPositiveButton(getString(R.string.goToSettings), new SettingsClickListener());
                    dialog.setNegativeButton(getString(R.string.cancel), new CancelClickListener());
                    dialog.show();
                }
            }
        }
    }

    /**
     * On return from the settings page started with permissionCode, the permission is checked
     * again. The grant path runs only if the user enabled it there, and nothing happens if it is
     * still denied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (instance != null) {
                    instance.permissionAllowed();
                }
            }
        }
    }

    /**
     * Requests again with the same code, so the answer comes back through
     * onRequestPermissionsResult.
     */
    class RetryPermissionClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(Flashlight.this, new String[]{permission}, permissionCode);
        }
    }

    /**
     * Opens this package's details page; returning from it lands in onActivityResult with
     * permissionCode.
     */
    class SettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, permissionCode);
        }
    }

    /**
     * Ends the request as denied, which for PermissionCallback finishes the activity.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDeniedPermission(permission, permissionCode);
            if(instance!=null){
                instance.permissionDenied();
            }
        }
    }

    /**
     * Same denial path as the settings dialog's cancel button.
     */
    class DenyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDeniedPermission(permission, permissionCode);
            if(instance!=null){
                instance.permissionDenied();
            }
        }
    }

    /**
     * The toggle is the single switch for the torch. Shake, proximity, widget and errors all act
     * through setChecked, which calls this listener only when the checked state actually changes.
     */
    private void setClikcListeners() {


        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    turnOnFlashLight();

                } else {
                    if (hasFlash) {
                        turnOffFlashLight();
                    }
                }


            }
        });
    }


    /**
     * Opens the camera once and reuses it while the field is non-null. It binds the preview to the
     * surface and starts it, then sets torch mode. Any exception, such as the camera being
     * unavailable, unchecks the toggle so the UI does not show a lit torch.
     */
    public void turnOnFlashLight() {
        try {
            if (deviceHasFlashlight()) {
                if (camera == null) {
                    camera = Camera.open();

                    // A failure to bind the surface is only logged, and the preview is still
                    // started.
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.i("FlashlightActivity", ex.toString());
                        Log.i("FlashlightActivity", ex.getMessage());
                    }
                    camera.startPreview();
                }
                // Parameters are fetched fresh each time, so a camera reopened elsewhere gets its
                // own settings.
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception ex) {
            toggleButton.setChecked(false);
        }
    }

    /**
     * Switches to FLASH_MODE_OFF only when the camera is currently in torch mode, and keeps the
     * camera open; releasing it is left to destroyCamera. Exceptions are swallowed, including a
     * null flash mode reaching equals.
     */
    public void turnOffFlashLight() {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used by onResume to relight the torch directly, because the toggle is already checked and
     * setChecked(true) would not fire the listener.
     */
    class TurnOnRunnable implements Runnable {
        public void run() {
            turnOnFlashLight();
        }
    }

    /**
     * Goes through the toggle so its state and the torch stay in step.
     */
    class ToggleOnRunnable implements Runnable {
        public void run() {
            toggleButton.setChecked(true);
        }
    }


    /**
     * Nulling the field makes the next turnOnFlashLight open a fresh camera.
     */
    public void destroyCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Detaches this callback, then stops the preview and releases the camera if one is held.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceView.getHolder().removeCallback(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }

    /**
     * unregisterListener with only the listener removes it from every sensor, so both shake and
     * proximity stop.
     */
    public void sensorOFF() {
        sensorManager.unregisterListener(shakeEventListener);
        sensorProximityOnOff = false;

    }

    /**
     * The proximity sensor is registered at the normal rate and marked on.
     */
    public void proximitySensorON() {
        sensorManager.registerListener(shakeEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorProximityOnOff = true;
    }


    /**
     * The accelerometer is registered at the UI rate for shake detection.
     */
    public void shakeSensorON() {
        sensorManager.registerListener(shakeEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Milliseconds used for every posted task: widget auto-on, camera reopen in onResume and
     * delayed camera release.
     */
    private int delay = 500;
    /**
     * True before the first onResume and after each onPause; the proximity callbacks ignore events
     * while it is true.
     */
    public boolean isInPause = true;

    /**
     * Re-registers the battery receiver and re-applies the label visibility from preferences. A
     * fresh ShakeEventListener is built with current settings, and the shake pause is reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInPause = false;
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (settingsValues.getBoolean("BatteryLevel", true)) {
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelImage.setVisibility(View.VISIBLE);
        } else {
            batteryLevelImage.setVisibility(View.INVISIBLE);
            batteryLevelText.setVisibility(View.INVISIBLE);
        }

        if (settingsValues.getBoolean("BatteryTemperature", true)) {
            batteryTemperatureText.setVisibility(View.VISIBLE);
        } else {
            batteryTemperatureText.setVisibility(View.INVISIBLE);
        }


        // With the toggle still on, the camera is released now and reopened after delay, so the
        // torch comes back on a fresh camera.
        if (toggleButton.isChecked()) {
            destroyCamera();
            new Handler().postDelayed(new TurnOnRunnable(), delay);

        }
        // A new listener is created on each resume and configured with the "ShakeSpeed"
        // preference, which defaults to 30.
        shakeEventListener = new ShakeEventListener();
        shakeEventListener.setShakeSpeed(settingsValues.getInt("ShakeSpeed", 30));
        shakeEventListener.setOnShakeListener(listener);
        if (settingsValues.getBoolean("Shake", true)) {
            shakeSensorON();

        } else {
            // sensorOFF also clears sensorProximityOnOff; the proximity check below may
            // re-register that sensor.
            sensorOFF();

        }
        if (settingsValues.getBoolean("Proximity", true)) {
            proximitySensorON();
        }
        shakepausa = Integer.parseInt(settingsValues.getString("ShakePausaValue", "2000"));
    }

    private int sensordelay;

    /**
     * Shakes are debounced by shakepausa. Example with 2000: a shake accepted at 10000 ms blocks
     * one at 11500, while one at 12100 passes. The stamp is updated before the preference check,
     * so shakes ignored while disabled still restart the pause.
     */
    class ShakeListener implements ShakeEventListener.OnShakeListener {
        public void onShake() {
            if (SystemClock.elapsedRealtime() - mLastShakeTime < shakepausa) {
                return;
            }
            mLastShakeTime = SystemClock.elapsedRealtime();
            if (!settingsValues.getBoolean("Shake", true)) {
                return;
            }

            // The toggle's state decides, so a torch turned on by hand or by proximity goes off.
            if (toggleButton.isChecked()) {
                isOff = false;
                toggleButton.setChecked(false);
            } else {
                isOff = true;
                toggleButton.setChecked(true);

            }
        }

        /**
         * Checks the toggle only when the activity is not paused and the "Proximity" preference is
         * on (default true).
         */
        @Override
        public void ProximityON() {
            if (!isInPause && settingsValues.getBoolean("Proximity", true)) {
                toggleButton.setChecked(true);
            }
        }

        /**
         * Unchecks the toggle under the same pause and preference conditions.
         */
        @Override
        public void ProximityOFF() {
            if (!isInPause) {
                if (settingsValues.getBoolean("Proximity", true)) {
                    toggleButton.setChecked(false);
                }
            }
        }
    }


    /**
     * Marks the activity paused, schedules camera release after delay, and unregisters the battery
     * receiver and all sensors.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInPause = true;
        destroyCameraDelay();
        unregisterReceiver(mBatInfoReceiver);
        sensorOFF();

    }


    /**
     * Reads the "level" and "temperature" extras, the latter in tenths of a degree Celsius; each
     * defaults to 0 when absent.
     */
    class BatteryInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            battery.setBatteryLevel(intent.getIntExtra("level", 0));
            battery.setBatteryTemperature(intent.getIntExtra("temperature", 0));
        }
    }

    /**
     * Schedules another release; destroyCamera is null-guarded, so repeated calls are harmless.
     */
    @Override
    public void onStop() {
        super.onStop();
        destroyCameraDelay();
    }

    /**
     * Turns the torch off before the delayed release, so the LED goes dark at once.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        turnOffFlashLight();
        destroyCameraDelay();
    }

    /**
     * The release runs delay ms later on a Handler bound to the calling thread's looper, which may
     * be after the activity has finished.
     */
    private void destroyCameraDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyCamera();
            }
        }, delay);
    }

    /**
     * Queries the package manager on each call rather than reading hasFlash.
     */
    public Boolean deviceHasFlashlight() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the AdMob interstitial and reloads it whenever one is closed, so a new ad is
     * requested after each showing.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd(){
        // Create the  Admob interstitial.
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd (this);
        interstitial.setAdUnitId(getString (R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {loadAdmobAd();}
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdOpened() {}
        });
        return  interstitial;
    }

    /**
     * A plain request with no targeting; the result is reported to the listener set in
     * createAdmobFullAd.
     */
    private void loadAdmobAd() {
        AdRequest request = new AdRequest.Builder()
                .build();
        mInterstitialAdMob.loadAd(request);
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob!= null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    /**
     * All listener callbacks are empty, so this ad is only loaded here, once, from onCreate.
     */
    private void loadFBInterstitialAd1() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_1));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Shows the ad only if it finished loading; otherwise the menu tap just toggles the list.
     */
    private void showFBInterstitial1() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Same setup as the first interstitial, with its own placement string, for the screen-light
     * menu button.
     */
    private void loadFBInterstitialAd2() {

        interstitialAdFB2 = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));

        interstitialAdFB2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB2.loadAd();
    }

    /**
     * Shows the ad only if it finished loading; otherwise the tap just toggles the screen list.
     */
    private void showFBInterstitial2() {
        if (interstitialAdFB2 != null && interstitialAdFB2.isAdLoaded()) {
            interstitialAdFB2.show();
        }
    }

    }
