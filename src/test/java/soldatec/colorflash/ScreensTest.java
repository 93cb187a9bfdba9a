/*
 * Opens each secondary screen the way a user would: it taps a button on a live Flashlight, then
 * builds the activity from the intent that was started. It then checks what the screen does over
 * simulated time. Blinking lights are sampled once per unit, with idle advancing the main looper,
 * giving a string of 1s and 0s that is compared with the expected pattern. Camera use is read back
 * through the shadowed Camera, and the widget test follows a widget click into Flashlight.
 */
package soldatec.colorflash;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import soldatec.colorflash.Activity.CameraView;
import soldatec.colorflash.Activity.Flashlight;
import soldatec.colorflash.Activity.PoliceScreenlight;
import soldatec.colorflash.Activity.SOSFlashlight;
import soldatec.colorflash.Activity.SOSScreenlight;
import soldatec.colorflash.Activity.Screenlight12;
import soldatec.colorflash.Activity.SettingsActivity;
import soldatec.colorflash.Activity.StrobFlashlight;
import soldatec.colorflash.Activity.StrobScreenlight;
import soldatec.colorflash.subfile.FlashlightWidget;
import soldatec.colorflash.subfile.WidgetImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static soldatec.colorflash.FlashlightTest.app;
import static soldatec.colorflash.FlashlightTest.flashMode;
import static soldatec.colorflash.FlashlightTest.idle;
import static soldatec.colorflash.FlashlightTest.shake;
import static soldatec.colorflash.FlashlightTest.start;
import static soldatec.colorflash.FlashlightTest.toggle;

/** The screens that Flashlight opens, and the widget that opens Flashlight. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** SOS sampled once a unit: 1 lit, 0 dark. */
    private static final String SOS = "1010100011101110111000101010000000";

    /** Taps the button on Flashlight's screen (after its list button) and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(Flashlight flashlight, int list, int button, Class<T> screen) {
        // A list of 0 means the button is tapped directly, as with settings and the camera view.
        if (list != 0) {
            flashlight.findViewById(list).performClick();
        }
        flashlight.findViewById(button).performClick();
        // Takes the intent Flashlight just started and checks that it targets the expected class.
        Intent intent = shadowOf(flashlight).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from that intent keeps whatever extras Flashlight put in it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(0);
        return controller;
    }

    /** What the light shows, sampled once a unit. */
    private static String sample(int steps, int unit, Supplier<Character> shown) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            // The state is read before time advances, so the first character is step 0 of the
            // pattern. STEADY, for example, gives 1 at 0 ms, 0 at one unit, 1 at two units, and so
            // on.
            seen.append(shown.get());
            idle(unit);
        }
        return seen.toString();
    }

    /** 1 while the torch is on, 0 while it is off. */
    private static String sampleTorch(Activity activity, int steps, int unit) {
        // A null flash mode, meaning no camera is held, counts as off.
        return sample(steps, unit, () -> Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode(activity)) ? '1' : '0');
    }

    /** 1 while the screen shows the lit colour, 0 the dark one. */
    private static String sampleScreen(Activity activity, int steps, int unit, int litColor, int darkColor) {
        // Any colour other than the two expected ones yields '?', so it can never match a pattern
        // of 1s and 0s.
        return sample(steps, unit, () -> screenColor(activity) == app.getColor(litColor) ? '1'
                : screenColor(activity) == app.getColor(darkColor) ? '0' : '?');
    }

    private static int screenColor(Activity activity) {
        // The first child of the content frame is the View the activity passed to setContentView.
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The cast relies on the background having been set from a colour.
        return ((ColorDrawable) screen.getBackground()).getColor();
    }

    @Test
    public void settingsApplyWhenFlashlightResumes() {
        FlashlightTest.giveHardware();
        ActivityController<Flashlight> controller = start(true, null);
        Flashlight flashlight = controller.get();
        ActivityController<SettingsActivity> settings = open(flashlight, 0, R.id.flashlight_settings_button, SettingsActivity.class);
        // Flashlight is paused because SettingsActivity is now in front.
        controller.pause();
        EditText pause = settings.get().findViewById(R.id.settings_shake_pause);
        // With nothing stored, the pause field shows its default of "2000".
        assertEquals("2000", pause.getText().toString());
        pause.setText("500");
        ((CheckBox) settings.get().findViewById(R.id.settings_battery_level)).setChecked(false);
        ((CheckBox) settings.get().findViewById(R.id.settings_keep_screen_on)).setChecked(false);
        // Pausing SettingsActivity writes the edited values. Resuming Flashlight then reads them.
        settings.pause();
        controller.resume();
        // With battery level unchecked, the level text and the level image are hidden.
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_level).getVisibility());
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_level_image).getVisibility());
        // The resumed instance still has keep-screen-on set. The freshly started Flashlight
        // checked further down does not.
        assertTrue((flashlight.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        FlashlightTest.sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.pause().resume();
        // Waits 3000 ms before shaking, as in shakeTogglesTheTorchOncePerPause.
        idle(3000);
        // From a reading of 0, a shake of 40 exceeds 30 and turns the torch on.
        shake(40);
        assertTrue(toggle(flashlight).isChecked());
        idle(600);
        // From 40 back to 0 is a change of 40. At 600 ms it falls outside the 500 ms pause just
        // stored, so the torch turns off.
        shake(0);
        assertFalse("a pause of 500 ms lets a shake 600 ms later toggle", toggle(flashlight).isChecked());
        assertFalse((start(true, null).get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A new SettingsActivity reads the values stored above, and only the shake switch is
        // changed.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBox) settings.get().findViewById(R.id.settings_shake)).setChecked(false);
        settings.pause();
        controller.pause().resume();
        idle(3000);
        shake(40);
        // The same shake of 40 now leaves the toggle unchecked.
        assertFalse("Shake off", toggle(flashlight).isChecked());
    }

    @Test
    public void flashModesSignalUntilLeft() {
        FlashlightTest.giveHardware();
        Flashlight flashlight = start(true, null).get();
        ActivityController<SOSFlashlight> sos = open(flashlight, R.id.flashlight, R.id.flashlight_sos_button, SOSFlashlight.class);
        // Blinker.SOS sums to 34 units, expanded in the SOS string at one character per unit. 68
        // samples at 200 ms cover two cycles, showing the pattern wraps back to its first step.
        assertEquals(SOS + SOS, sampleTorch(sos.get(), 68, 200));
        Camera camera = ReflectionHelpers.getField(sos.get(), "camera");
        sos.pause();
        // Pausing leaves the flash off and the camera released.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        // Runs 5000 ms of main-looper time after the pause, before StrobFlashlight opens the
        // camera again.
        idle(5000);

        ActivityController<StrobFlashlight> strobe = open(flashlight, R.id.flashlight, R.id.flashlight_strob_button, StrobFlashlight.class);
        // STEADY with a unit of 100 ms alternates every sample: 1, 0, 1, 0, 1, 0.
        assertEquals("101010", sampleTorch(strobe.get(), 6, 100));
    }

    @Test
    public void screenLightsChangeColour() {
        Flashlight flashlight = start(true, null).get();
        ActivityController<StrobScreenlight> strobe = open(flashlight, R.id.flashlight_screen_button, R.id.screenlight_strob_button, StrobScreenlight.class);
        // Checks the full-screen bit on the screen light's window.
        assertTrue((strobe.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The previous screen light is paused before the next one opens, so its Blinker stops.
        assertEquals("1010", sampleScreen(strobe.get(), 4, 100, R.color.white, R.color.black));
        strobe.pause();

        ActivityController<SOSScreenlight> sos = open(flashlight, R.id.flashlight_screen_button, R.id.screenlight_sos_button, SOSScreenlight.class);
        assertEquals(SOS, sampleScreen(sos.get(), 34, 200, R.color.white, R.color.black));
        sos.pause();

        ActivityController<PoliceScreenlight> police = open(flashlight, R.id.flashlight_screen_button, R.id.screenlight_police_button, PoliceScreenlight.class);
        // The police light uses red for lit and blue for dark, with a unit of 400 ms.
        assertEquals("1010", sampleScreen(police.get(), 4, 400, R.color.red, R.color.blue));
        police.pause();

        Activity colour = open(flashlight, R.id.flashlight_screen_button, R.id.screenlight_color_button, Screenlight12.class).get();
        // Reads the same array resource that Screenlight12 uses, as plain ints.
        int[] colours = app.getResources().getIntArray(R.array.screenlight_colors);
        // The loop runs one step past the end of the array, so the last tap must wrap back to
        // index 0: with i equal to the length, i % length is 0.
        for (int i = 0; i <= colours.length; i++) {
            assertEquals(colours[i % colours.length], screenColor(colour));
            ((ViewGroup) colour.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
    }

    @Test
    public void cameraViewPreviewsUntilLeft() {
        ActivityController<CameraView> view = open(start(true, null).get(), 0, R.id.cameraview, CameraView.class);
        // The fake holder never creates a surface on its own, so each registered callback's
        // surfaceCreated is called by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.get().findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(view.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        // Pause alone, with no surfaceDestroyed, stops the preview and releases the camera.
        view.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void widgetStartsFlashlightWithTheTorchOn() {
        FlashlightTest.giveHardware();
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(FlashlightWidget.class, R.layout.widget);
        // Clicking the widget's button fires its PendingIntent, which is then captured from the
        // application.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Flashlight.class.getName(), intent.getComponent().getClassName());
        Flashlight flashlight = start(true, intent).get();
        // Right after start, the torch is not yet on.
        assertFalse(toggle(flashlight).isChecked());
        idle(500);
        // Within 500 ms, the extra turns the torch on.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));
        // Without the extra, the torch stays off after the same wait.
        flashlight = start(true, null).get();
        idle(500);
        assertFalse("without the extra", toggle(flashlight).isChecked());
    }

    @Test
    public void widgetImageIsThirteenQuartersAsWideAsHigh() {
        WidgetImage image = new WidgetImage(app);
        // The height is fixed at 41 and the width may go up to 1000. 41 × 13 / 4 = 133.25,
        // measured as 133.
        image.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(41, View.MeasureSpec.EXACTLY));
        assertEquals(133, image.getMeasuredWidth());
    }
}
