/*
 * Loads the stored settings into five check boxes and two text fields when created, and writes
 * them back when paused. Because the file is read in onCreate and written in onPause, whatever the
 * boxes show when the user leaves becomes the stored state. The two parallel arrays let one loop
 * handle every switch in both directions.
 */
package soldatec.colorflash.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import soldatec.colorflash.R;

/**
 * Edits the preferences file "SettingsActivity" that Flashlight reads, with Flashlight's defaults.
 * The values are stored when the screen is left, so Flashlight finds them when it resumes.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Must keep the same length and order as SWITCH_IDS: the key at index i is read into, and
     * written from, the check box whose id is at index i.
     */
    private static final String[] SWITCH_KEYS = {"KeepScreenOn", "BatteryLevel", "BatteryTemperature", "Shake", "Proximity"};
    private static final int[] SWITCH_IDS = {R.id.settings_keep_screen_on, R.id.settings_battery_level,
            R.id.settings_battery_temperature, R.id.settings_shake, R.id.settings_proximity};
    private SharedPreferences settingsValues;
    private EditText shakeSpeed;
    private EditText shakePausa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsValues = getSharedPreferences("SettingsActivity", MODE_PRIVATE);
        // A switch whose key was never stored shows as checked, since the default passed is true.
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            ((CheckBox) findViewById(SWITCH_IDS[i])).setChecked(settingsValues.getBoolean(SWITCH_KEYS[i], true));
        }
        shakeSpeed = findViewById(R.id.settings_shake_speed);
        // The shake speed is kept as an int with default 30, but the pause is kept as a string
        // with default "2000". Each field is therefore read and written with its own preference
        // type.
        shakeSpeed.setText(String.valueOf(settingsValues.getInt("ShakeSpeed", 30)));
        shakePausa = findViewById(R.id.settings_shake_pause);
        shakePausa.setText(settingsValues.getString("ShakePausaValue", "2000"));
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = settingsValues.edit();
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            // Every switch is written on each pause, whether or not the user changed it.
            editor.putBoolean(SWITCH_KEYS[i], ((CheckBox) findViewById(SWITCH_IDS[i])).isChecked());
        }
        // The fields take digits only; an emptied one keeps the stored value.
        if (shakeSpeed.length() > 0) {
            editor.putInt("ShakeSpeed", Integer.parseInt(shakeSpeed.getText().toString()));
        }
        if (shakePausa.length() > 0) {
            editor.putString("ShakePausaValue", shakePausa.getText().toString());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A screen that reads the same file when it resumes therefore sees the new values.
        editor.apply();
    }
}
