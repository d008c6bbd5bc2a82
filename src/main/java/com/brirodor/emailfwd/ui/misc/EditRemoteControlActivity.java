/*
 * Screen for the remote switch settings: three checkboxes (remote switch, all-equal, allow-number)
 * and two passwords, one for on and one for off. onCreate loads the stored values into the views
 * through RemoteControlUtils. onSaveRemoteControlSettings rejects blank, short or identical
 * passwords, then writes all five values in one call, reports an event and closes. No listeners
 * react to the checkboxes; their states are only read on save.
 */
package com.brirodor.emailfwd.ui.misc;

import app.callback.MessageFilter;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.ActivityPermissionChecker;
import com.brirodor.emailfwd.utils.EventReporter;
import com.brirodor.emailfwd.utils.RemoteControlUtils;

public class EditRemoteControlActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist before the base setup runs.
        setContentView(R.layout.prefs_remote_control);
        super.onCreate(savedInstanceState);
        loadSwitches();

        setTitle(getString(R.string.title_remote_control_title));

    }

    /**
     * Sets the three checkboxes, then calls loadTexts, so one call in onCreate fills every field.
     */
    private void loadSwitches() {
        CheckBox chkEnableRemoteSwitch, chkEnableAllEqual, chkEnableAllowNumber;
        chkEnableRemoteSwitch = findViewById(R.id.remoteControlSwitch);
        chkEnableAllEqual = findViewById(R.id.remoteControlAllEqual);
        chkEnableAllowNumber = findViewById(R.id.remoteControlAllowNumber);

        chkEnableRemoteSwitch.setChecked(RemoteControlUtils.isRemoteSwitchOn(this));
        chkEnableAllEqual.setChecked(RemoteControlUtils.isAllEqual(this));
        chkEnableAllowNumber.setChecked(RemoteControlUtils.isAllowNumber(this));
        loadTexts();
    }

    private void loadTexts() {
        EditText etPwdOn = findViewById(R.id.remoteControlPwdOn);
        EditText etPwdOff = findViewById(R.id.remoteControlPwdOff);
        etPwdOn.setText(RemoteControlUtils.getPasswdOn(this));
        etPwdOff.setText(RemoteControlUtils.getPasswdOff(this));
    }

    /**
     * Views are looked up again rather than kept in fields, because nothing else in the class
     * holds them.
     */
    public void onSaveRemoteControlSettings(View view) {
        EditText etPwdOn, etPwdOff;
        CheckBox chkEnableRemoteSwitch, chkEnableAllEqual, chkEnableAllowNumber;

        etPwdOn = findViewById(R.id.remoteControlPwdOn);
        etPwdOff = findViewById(R.id.remoteControlPwdOff);
        chkEnableRemoteSwitch = findViewById(R.id.remoteControlSwitch);
        chkEnableAllEqual = findViewById(R.id.remoteControlAllEqual);
        chkEnableAllowNumber = findViewById(R.id.remoteControlAllowNumber);

        String newPwdOn = etPwdOn.getText().toString().trim();
        String newPwdOff = etPwdOff.getText().toString().trim();
        // Both passwords are trimmed first, so a field of spaces counts as blank.
        if (TextUtils2.isBlank(newPwdOn) || TextUtils2.isBlank(newPwdOff)) {
            Toast.makeText(this, R.string.titleRemoteControlPasswordIsBlank, Toast.LENGTH_LONG).show();
            return;
        }

        // Each password needs at least 6 characters; "12345" in either field refuses the save.
        if(newPwdOn.length() < 6 || newPwdOff.length() < 6) {
            Toast.makeText(this, R.string.titleRemoteControlPasswordNotSecure, Toast.LENGTH_LONG).show();
            return;
        }

        // The check runs after trimming, so " abc123" and "abc123" count as equal and are refused.
        if (newPwdOff.equals(newPwdOn)) {
            Toast.makeText(this, R.string.titleRemoteControlPasswordConflict, Toast.LENGTH_LONG).show();
            return;
        }

        // All five values are passed at once, so a save never leaves the passwords and switches
        // partly updated.
        RemoteControlUtils.setRemoteSettings(this, newPwdOn, newPwdOff, chkEnableRemoteSwitch.isChecked(), chkEnableAllEqual.isChecked(), chkEnableAllowNumber.isChecked());

        Toast.makeText(this, R.string.actionSaveOK, Toast.LENGTH_LONG).show();

        // The event carries the switch state as the text "true" or "false".
        EventReporter.reportWithField(this, "remoteControlSaved", "switch", String.valueOf(chkEnableRemoteSwitch.isChecked()));
        finish();

    }


    @Override
    protected MessageFilter getConditionChecker() {
        return ActivityPermissionChecker.getInstance();
    }
}
