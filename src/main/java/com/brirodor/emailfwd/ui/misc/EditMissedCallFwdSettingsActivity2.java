/*
 * Edits missed-call forwarding: it loads the on/off switch, an only-in-contacts flag, a hangup
 * option and the forwarding targets into the screen. On save it validates the targets and the
 * call-log permission, then writes the values back through SettingsStore and MissedCallUtils.
 * Boolean settings are stored as the strings "true" and "false" and read with
 * Boolean.parseBoolean, so any other stored text shows as unchecked. Target editing uses the
 * inherited targetViews, which initViews sets up before loading targets into it; a successful save
 * marks the backup as changed and closes the screen.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.MissedCallUtils;
import com.brirodor.emailfwd.utils.SettingsBackup;

public class EditMissedCallFwdSettingsActivity2 extends MyBaseTargetsActivity {

    /**
     * initViews fills these from the layout, and onSaveFwdMissedCallSettings stores their checked
     * states.
     */
    CheckBox onlyInContactCheckBox;
    CheckBox includeOptionCheckBox;
    CheckBox fwdSwitchCheckBox;

    /**
     * Reads each stored value into its view; it runs after setContentView because every view here
     * comes from findViewById.
     */
    private void initViews() {
        fwdSwitchCheckBox = findViewById(R.id.missed_call_fwd_switch);
        if (fwdSwitchCheckBox != null) {
            String settings = SettingsStore.getInstance(this).getValue(this, "MISSED_CALL_FWD_SWITCH");
            // A missing switch value counts as off: null becomes "false", and parseBoolean then
            // gives false.
            if (null == settings) {
                settings = "false";
            }
            fwdSwitchCheckBox.setChecked(Boolean.parseBoolean(settings));
        }
        // When App.isDisabled is true, the switch is shown but cannot be toggled; its loaded state
        // is still the one that gets saved.
        if (App.isDisabled(this)) {
            fwdSwitchCheckBox.setEnabled(false);
        }

        onlyInContactCheckBox = findViewById(R.id.include_only_in_contact_checkbox);
        String missedCallOnlyInContactSetting = SettingsStore.getInstance(this).getValue(this, "DB_MISSED_CALL_ONLY_IN_CONTACT");
        // A blank stored value leaves the checkbox at its layout default rather than forcing it
        // off.
        if (TextUtils2.isNotBlank(missedCallOnlyInContactSetting)) {
            boolean onlyInContact = Boolean.parseBoolean(missedCallOnlyInContactSetting);
            onlyInContactCheckBox.setChecked(onlyInContact);
        }
        includeOptionCheckBox = findViewById(R.id.include_hangup_checkbox);
        includeOptionCheckBox.setChecked(MissedCallUtils.isHangupEnabled(this));
        // The target editor is set up before the stored targets are applied; a null result from
        // loadFwdTargets leaves it empty.
        targetViews.initTargetView(this, R.id.include_target_linear_layout);
        IncludeTargetsBean targets = MissedCallUtils.loadFwdTargets(this);
        if (targets != null) {
            targetViews.setTargets(targets);
        }

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{"android.permission.READ_CALL_LOG", "android.permission.READ_PHONE_STATE"};
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        App.startServices(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views such as the one getToolbarId names
        // already exist when the base class runs; initViews comes last because it looks them up.
        setContentView(R.layout.activity_edit_missed_call_fwd_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_edit_missed_call_fwd_settings));
        initViews();
    }


    /**
     * Save button handler: nothing is written unless the targets are valid and call-log permission
     * is held when hasAllPermissions checks it. Each failure shows a toast and returns with the
     * screen still open.
     */
    public void onSaveFwdMissedCallSettings(View view) {
        if (!targetViews.hasValidTargets()) {
            Toast.makeText(getApplicationContext(), R.string.target_is_empty, Toast.LENGTH_LONG).show();
            return;
        }
        PermissionUtils.requestPermission(this, "android.permission.READ_CALL_LOG");
        if (!PermissionUtils.hasAllPermissions(this, new String[]{"android.permission.READ_CALL_LOG"})) {
            Toast.makeText(getApplicationContext(), R.string.all_permission_need, Toast.LENGTH_LONG).show();
            return;
        }

        // Only a switch that is on sends a broadcast; saving with it off just stores "false".
        if (fwdSwitchCheckBox.isChecked()) {
            BroadcastHelper.sendBroadcast(this, "com.example.wozhuan3.BC_MISSEDCALL_SWITCH_ON");
        }
        // Stored as "true" or "false", which initViews reads back with parseBoolean.
        SettingsStore.getInstance(this).putValue(this, "MISSED_CALL_FWD_SWITCH", String.valueOf(fwdSwitchCheckBox.isChecked()));

        SettingsStore.getInstance(this).putValue(this, "DB_MISSED_CALL_ONLY_IN_CONTACT", String.valueOf(onlyInContactCheckBox.isChecked()));
        MissedCallUtils.setHangupEnabled(this, includeOptionCheckBox.isChecked());
        IncludeTargetsBean targets = targetViews.getTargets();
        MissedCallUtils.storeFwdTargets(this, targets);
        // Runs after every value is written, so the backup flag covers the full save.
        SettingsBackup.markChanged(this);
        Toast.makeText(getApplicationContext(), R.string.settings_is_saved, Toast.LENGTH_LONG).show();
        finish();
    }
}
