/*
 * Edits forwarding on low battery: a threshold percentage, a name, a repeat interval, an on/off
 * switch and a target list held by targetViews from MyBaseTargetsActivity. loadSettings reads each
 * value from SettingsStore into its field, loads the saved targets and restores the switch.
 * onSaveFwdLowBatterySettings checks the targets, threshold and interval, writes the settings and
 * saves the targets through LowBatteryFwd. It then marks the backup as changed and closes.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.utils.LowBatteryFwd;
import com.brirodor.emailfwd.utils.SettingsBackup;

public class EditLowBatteryFwdSettingsActivity extends MyBaseTargetsActivity {
    /**
     * Assigned in loadSettings and read again when saving.
     */
    EditText rateInput;
    EditText nameInput;
    EditText intervalInput;

    CheckBox forwardSwitch;

    private void loadSettings() {
        rateInput = (EditText) findViewById(R.id.forwardLowBatteryRate);
        String batteryRateVal = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_RATE");
        if (TextUtils2.isNotBlank(batteryRateVal)) {
            rateInput.setText(batteryRateVal);
        } else {
            // With no saved threshold, 15 is written to the store as soon as the screen opens, not
            // only shown in the field.
            SettingsStore.getInstance(this).putValue(this, "DB_LOW_BATTERY_RATE",
                    "15");
            rateInput.setText("15");
        }
        nameInput = (EditText) findViewById(R.id.forwardLowBatteryName);
        String batteryNameVal = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_NAME");
        if (TextUtils2.isNotBlank(batteryNameVal)) {
            nameInput.setText(batteryNameVal);
        }
        intervalInput = (EditText) findViewById(R.id.forwardLowBatterInterval);
        String batteryIntervalVal = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_INTERVAL");
        if (TextUtils2.isNotBlank(batteryIntervalVal)) {
            intervalInput.setText(batteryIntervalVal);
        }

        // Attaches the shared targets view to this layout's include before the saved targets are
        // loaded into it.
        targetViews.attach(this, R.id.forwardLowBatteryTargetIncludeBean);

        IncludeTargetsBean targetsBean = LowBatteryFwd.loadLowBatteryTargets(this);
        if (targetsBean != null) {
            targetViews.load(targetsBean);
        }
        setupForwardSwitch();
    }

    private void setupForwardSwitch() {
        forwardSwitch = (CheckBox) findViewById(R.id.forwardLowBatteryCheckbox);
        if (forwardSwitch != null) {
            String forwardingSwitch = SettingsStore.getInstance(this).getValue(this, "LOW_BATTERY_FWD_SWITCH");
            // A missing value reads as "false". Boolean.parseBoolean treats any string other than
            // "true", ignoring case, as false.
            if (forwardingSwitch == null) {
                forwardingSwitch = "false";
            }
            boolean isChecked = Boolean.parseBoolean(forwardingSwitch);
            forwardSwitch.setChecked(isChecked);
        }
        if (App.isDisabled(this)) {
            // When App reports the app as disabled, the switch is greyed out so that it cannot be
            // toggled.
            forwardSwitch.setEnabled(false);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only forwards to the base class; onBackPressed below does the same.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_fwd_lowbattery_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tx_setup_forwarding_low_battery_info));

        loadSettings();
    }

    public void onSaveFwdLowBatterySettings(View v) {
        // Targets are checked first, so an empty target list is reported even when other fields
        // are also wrong.
        if (!targetViews.isValid()) {
            Toast.makeText(this, (R.string.msg_receivers_empty_tip), Toast.LENGTH_LONG).show();
            return;
        }

        String rateString = rateInput.getText().toString().trim();
        // isDigits rejects signs and decimals such as "-5" or "12.5". A digit string too long for
        // an int, such as "99999999999", makes parseInt throw; it becomes 0 and the range check
        // rejects it.
        if (TextUtils2.isBlank(rateString) || !TextUtils2.isDigits(rateString)) {
            Toast.makeText(this, (R.string.msg_invalid_low_battery_info), Toast.LENGTH_LONG).show();
            return;
        } else {
            int rate;
            try {
                rate = Integer.parseInt(rateString);
            } catch (NumberFormatException e) {
                rate = 0;
            }
            // The threshold must be between 1 and 99: "15" passes, while "0" and "100" fail.
            if (rate <= 0 || rate >= 100) {
                Toast.makeText(this, (R.string.msg_invalid_low_battery_info), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The trimmed string is stored as entered, so "015" stays "015".
        SettingsStore.getInstance(this).putValue(this, "DB_LOW_BATTERY_RATE", rateString);
        SettingsStore.getInstance(this).putValue(this, "LOW_BATTERY_FWD_SWITCH", String.valueOf(forwardSwitch.isChecked()));

        // An empty name field skips the write, so any previously saved name stays.
        if (nameInput.getText().toString() != null && nameInput.getText().toString().length() > 0) {
            String theName = nameInput.getText().toString();
            SettingsStore.getInstance(this).putValue(this, "DB_LOW_BATTERY_NAME", theName);
        }
        if (intervalInput.getText().toString() != null && intervalInput.getText().toString().length() > 0) {
            String intervalString = intervalInput.getText().toString();
            //输入为数字且小于5时不保存
            try {
                // Only numeric input below 5 is refused. Non-numeric text falls into the empty
                // catch and is stored as it is: "abc" is saved, while "3" is refused.
                int interval = Integer.parseInt(intervalString);
                // By this point the rate, switch and name are already stored. Returning here keeps
                // them but skips the interval, the targets and the backup mark.
                if (interval < 5) {
                    Toast.makeText(this, (R.string.msg_low_battery_interval_is_too_small), Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {

            }
            SettingsStore.getInstance(this).putValue(this, "DB_LOW_BATTERY_INTERVAL", intervalString);
        }

        // The targets and the backup mark are written only after every check has passed.
        LowBatteryFwd.saveLowBatteryTargets(this, targetViews.getTargets());
        SettingsBackup.markChanged(this);

        Toast.makeText(this, (R.string.msg_low_battery_settings_saved), Toast.LENGTH_LONG).show();

        finish();
    }
}
