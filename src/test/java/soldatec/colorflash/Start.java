/*
 * Launches the app's launcher activity under Robolectric and prints the text of each visible,
 * non-empty text view on its window. It also prints any permission the activity asked for and the
 * contents of each dialog still showing. The start test resolves and runs the activity, and print
 * walks each view tree.
 */
package soldatec.colorflash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): resolves the launcher activity from the manifest's MAIN/LAUNCHER
 * intent, runs it in Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // If the manifest declares no launcher activity, this is null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, and it gets the same
        // intent, so its getIntent() sees the launcher intent.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs tasks still queued on the main looper, so views or dialogs posted during startup
        // exist before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launch.getComponent().getClassName());
        print(activity.getWindow().getDecorView(), "  ");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("Permission asked: " + Arrays.toString(asked.requestedPermissions));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list can still hold dialogs that were later dismissed, so only
            // those still showing are printed.
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String line = indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"";
            if (view instanceof CompoundButton) {
                line += ((CompoundButton) view).isChecked() ? " checked" : " unchecked";
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent passes through unchanged, so the output is a flat list in depth-first
                // order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
