/*
 * Robolectric tests that drive Flashlight through its lifecycle on shadowed hardware. giveHardware
 * declares the device features. addSensors registers a proximity sensor and an accelerometer
 * before each test. start optionally grants the camera permission, sets up the activity and runs
 * the main looper once. Sensor events go straight to the registered listeners, delayed work is
 * advanced with idle, and the open camera is read from the activity's private field by reflection.
 * ScreensTest reuses these static helpers.
 */
package soldatec.colorflash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import soldatec.colorflash.Activity.Flashlight;
import soldatec.colorflash.subfile.BatteryImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen does, each through Flashlight as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    /**
     * Shared with ScreensTest through static imports.
     */
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so proximity events come from the very sensor registered with the manager, whose
     * maximum range is set to 5.
     */
    private Sensor proximity;

    /** A device with a flash, a proximity sensor (range 5 cm) and an accelerometer. */
    static void giveHardware() {
        // missingHardwareIsNamedAndOkClosesTheAlert does not call this and sets only the proximity
        // feature, so the flash and the accelerometer are reported as missing there.
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA_FLASH,
                PackageManager.FEATURE_SENSOR_PROXIMITY, PackageManager.FEATURE_SENSOR_ACCELEROMETER}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
    }

    static ActivityController<Flashlight> start(boolean granted, Intent intent) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // setup() takes the activity through create, start, postCreate, resume and visible.
        // idle(0) then runs any main-looper tasks already due.
        ActivityController<Flashlight> controller = Robolectric.buildActivity(Flashlight.class, intent).setup();
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then. With
        // 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ToggleButton toggle(Flashlight flashlight) {
        return flashlight.findViewById(R.id.turn_on_off_flashlight_button);
    }

    static String flashMode(Object activity) {
        // Reads a private field named camera, so it works on Flashlight and on the flash modes
        // alike. It returns null when no camera is held.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    static void shake(float x) {
        // Only x varies. The listener compares each reading with its previous one, so the change
        // it sees is the distance in x, for example 40 from a reading of 20 to one of 60.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 0}).build());
    }

    private void proximity(float distance) {
        // With a maximum range of 5, a distance of 0 counts as near and 5 counts as far, since far
        // means not below the range.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{distance}).build());
    }

    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    @Before
    public void addSensors() {
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        sensors().addSensor(proximity);
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void startsFullScreenWithItsWordsAndAsksForTheCamera() {
        giveHardware();
        Flashlight flashlight = start(false, null).get();
        // Checks the full-screen bit in the window's flags rather than comparing all the flags.
        assertTrue((flashlight.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Each of these views is read as a TextView and must show some text.
        for (int id : new int[]{R.id.flashlight, R.id.flashlight_screen_button, R.id.flashlight_settings_button, R.id.cameraview}) {
            assertTrue(((TextView) flashlight.findViewById(id)).getText().length() > 0);
        }
        assertEquals("Torch off", toggle(flashlight).getText().toString());
        assertEquals(View.GONE, flashlight.findViewById(R.id.flashlist).getVisibility());
        // Without the permission, setup alone must have produced a request whose first entry is
        // CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(flashlight).getLastRequestedPermission().requestedPermissions[0]);
        // giveHardware supplied all three features, so no missing-hardware dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        BatteryImage image = flashlight.findViewById(R.id.flashlight_battery_level_image);
        // The battery image lays itself out twice as wide as high.
        assertEquals(2 * image.getHeight(), image.getWidth());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs any work the click posted to the main looper before the caller checks the result.
        idle(0);
    }

    @Test
    public void permissionResults() {
        giveHardware();
        Flashlight flashlight = start(false, null).get();
        // An interrupted request (no result) changes nothing: no dialog, and the toggle does nothing.
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale to show, a denial opens the rationale dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_camera_rationale), shadowOf(dialog).getMessage());
        Object firstRequest = shadowOf(flashlight).getLastRequestedPermission();
        click(dialog, Dialog.BUTTON_POSITIVE);
        // A new request object shows that the positive button asked for the permission again.
        assertNotSame(firstRequest, shadowOf(flashlight).getLastRequestedPermission());
        // A second denial brings the dialog back, and its negative button finishes the activity.
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, denied);
        click(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(flashlight.isFinishing());

        // Denied for good: the dialog leads to the app's details screen, and Cancel closes the app.
        flashlight = start(false, null).get();
        // No rationale means the user denied for good, which leads to the settings dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, denied);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_camera_save_settings), shadowOf(dialog).getMessage());
        click(dialog, Dialog.BUTTON_POSITIVE);
        Intent details = shadowOf(flashlight).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertFalse(flashlight.isFinishing());
        // Granted on that screen: back in the app, the toggle works.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result code does not decide the outcome. After RESULT_CANCELED on request 122 the
        // toggle works, because the permission is now granted.
        flashlight.onActivityResult(122, Activity.RESULT_CANCELED, null);
        toggle(flashlight).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));
        // A later denial with no rationale shows the settings dialog again, and Cancel closes the
        // app.
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, denied);
        click(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(flashlight.isFinishing());
    }

    @Test
    public void toggleTurnsTheTorchOnAndOffOnceGranted() {
        giveHardware();
        Flashlight flashlight = start(false, null).get();
        toggle(flashlight).setChecked(true);
        // Before the grant, checking the toggle opens no camera, so flashMode reads null.
        assertNull(flashMode(flashlight));

        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toggle is already checked from before the grant. It is unchecked first so that the
        // next check is a change and reaches its listener.
        toggle(flashlight).setChecked(false);
        toggle(flashlight).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));
        Camera camera = ReflectionHelpers.getField(flashlight, "camera");
        // The camera's preview display is the holder of the layout's surface_view.
        assertEquals(((SurfaceView) flashlight.findViewById(R.id.surface_view)).getHolder(), shadowOf(camera).getPreviewDisplay());
        toggle(flashlight).setChecked(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(flashlight));
    }

    @Test
    public void batteryBroadcastShowsLevelTemperatureAndImage() {
        Flashlight flashlight = start(true, null).get();
        // Android reports the temperature in tenths of a degree, so 273 is shown as 27,3°C. A
        // level of 57 selects the battery_50 drawable.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("temperature", 273));
        idle(0);
        assertEquals("57%", ((TextView) flashlight.findViewById(R.id.flashlight_battery_level)).getText().toString());
        assertEquals("27,3°C", ((TextView) flashlight.findViewById(R.id.flashlight_battery_temperature)).getText().toString());
        BatteryImage image = flashlight.findViewById(R.id.flashlight_battery_level_image);
        assertEquals(R.drawable.battery_50, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingHardwareIsNamedAndOkClosesTheAlert() {
        // Only the proximity feature is present. The message names the missing flash and the
        // missing accelerometer, one per line, in that order.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        start(false, null);
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(R.id.message);
        assertEquals("No LED flash\nNo accelerometer\n", message.getText().toString());
        // Tapping OK must dismiss the dialog.
        alert.findViewById(R.id.ok_button).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void shakeTogglesTheTorchOncePerPause() {
        giveHardware();
        Flashlight flashlight = start(true, null).get();
        // Lets 3000 ms pass after start before the first shake.
        idle(3000);
        // The first reading after start is compared with 0: a change of 20 does not exceed 30, so
        // nothing happens.
        shake(20);
        assertFalse("a change of 20 is below the shake speed 30", toggle(flashlight).isChecked());
        // From 20 to 60 is a change of 40, which exceeds 30, so the torch turns on.
        shake(60);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));
        idle(1500);
        // From 60 back to 20 is again a change of 40, but it comes 1500 ms after the last toggle,
        // within the 2000 ms pause.
        shake(20);
        assertTrue("within the pause", toggle(flashlight).isChecked());
        idle(600);
        // 2100 ms after the toggle, the change of 40 toggles the torch off.
        shake(60);
        assertFalse(toggle(flashlight).isChecked());
    }

    @Test
    public void proximityTurnsTheTorchOnAndOffWhileInFront() {
        giveHardware();
        ActivityController<Flashlight> controller = start(true, null);
        // A distance of 0 is below the range of 5, so the torch turns on.
        proximity(0);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(controller.get()));
        // A distance of 5 is not below the range, so the torch goes off.
        proximity(5);
        assertFalse(toggle(controller.get()).isChecked());
        controller.pause();
        // After pause, a near reading leaves the torch off.
        proximity(0);
        assertFalse(toggle(controller.get()).isChecked());
    }

    @Test
    public void menusShowTheirListsAndStartTheirScreens() {
        Flashlight flashlight = start(true, null).get();
        View flashList = flashlight.findViewById(R.id.flashlist);
        View screenList = flashlight.findViewById(R.id.screenlist);
        // A second tap on the same menu hides its list again.
        flashlight.findViewById(R.id.flashlight).performClick();
        assertEquals(View.VISIBLE, flashList.getVisibility());
        flashlight.findViewById(R.id.flashlight).performClick();
        assertEquals(View.GONE, flashList.getVisibility());
        // screen, flashlight, screen: the second screen tap shows the screen list again.
        flashlight.findViewById(R.id.flashlight_screen_button).performClick();
        assertEquals(View.VISIBLE, screenList.getVisibility());
        // Tapping the flash menu hides the screen list.
        flashlight.findViewById(R.id.flashlight).performClick();
        assertEquals(View.GONE, screenList.getVisibility());
        flashlight.findViewById(R.id.flashlight_screen_button).performClick();
        assertEquals(View.VISIBLE, screenList.getVisibility());
        // getNextStartedActivity is still null here, so the menu taps started no screen.
        assertNull("no ad is loaded, so none is shown", shadowOf(flashlight).getNextStartedActivity());

        // buttons and screens are parallel arrays: the button at index i must start the class
        // named at index i in the Activity package.
        int[] buttons = {R.id.flashlight_sos_button, R.id.flashlight_strob_button, R.id.screenlight_strob_button,
                R.id.screenlight_sos_button, R.id.screenlight_police_button, R.id.screenlight_color_button,
                R.id.flashlight_settings_button, R.id.cameraview};
        String[] screens = {"SOSFlashlight", "StrobFlashlight", "StrobScreenlight", "SOSScreenlight",
                "PoliceScreenlight", "Screenlight12", "SettingsActivity", "CameraView"};
        for (int i = 0; i < buttons.length; i++) {
            flashlight.findViewById(buttons[i]).performClick();
            assertEquals("soldatec.colorflash.Activity." + screens[i],
                    shadowOf(flashlight).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
