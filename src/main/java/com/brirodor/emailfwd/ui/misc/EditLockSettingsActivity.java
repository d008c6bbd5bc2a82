/*
 * Edits the app lock: an on/off switch plus a password, email and phone kept in the
 * "DB_LOCK_SETTINGS_MAP" map of SettingsStore. setupLockViews restores the switch, wires a
 * checkbox that shows or masks the password, and fills the text fields. onSaveLockSettings
 * validates the input, writes every value and closes the screen. Unlike the guide and help
 * screens, this one asks for the authorization check and supplies ActivityPermissionChecker as its
 * checker.
 */
package com.brirodor.emailfwd.ui.misc;

import app.callback.MessageFilter;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.ActivityPermissionChecker;
import com.brirodor.emailfwd.utils.EventReporter;

public class EditLockSettingsActivity extends BaseSubActivity {
    private void setupLockViews() {
        CheckBox lockSwitchCheckBox = (CheckBox) findViewById(R.id.lockSwitchCheckBox);
        restoreLockSwitch(lockSwitchCheckBox);

        CheckBox lockSettingPasswdVisible = (CheckBox) findViewById(R.id.lockSettingPasswdVisible);
        final EditText lockSettingPasswd = (EditText) findViewById(R.id.lockSettingPasswd);

        // Swapping the input type between plain text and text-password reveals or masks the typed
        // characters.
        lockSettingPasswdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lockSettingPasswd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    lockSettingPasswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        loadLockSettings();
    }

    private void restoreLockSwitch(CheckBox lockSwitchCheckBox) {
        // Only the exact string "true" checks the box; any other value leaves the layout default.
        String sw = SettingsStore.getInstance(this).getValue(this, "DB_LOCK_SWITCH");
        if (sw != null && sw.equals("true")) {
            lockSwitchCheckBox.setChecked(true);
        }
    }

    private void loadLockSettings() {
        EditText lockSettingPasswd = (EditText) findViewById(R.id.lockSettingPasswd);
        EditText lockSettingEmail = (EditText) findViewById(R.id.lockSettingEmail);
        EditText lockSettingPhone = (EditText) findViewById(R.id.lockSettingPhone);

        // All three fields are read from the same map and written into the views as returned.
        String passwd = SettingsStore.getInstance(this).getMapEntry(this, "DB_LOCK_SETTINGS_MAP", "passwd");
        String email = SettingsStore.getInstance(this).getMapEntry(this, "DB_LOCK_SETTINGS_MAP", "email");
        String phone = SettingsStore.getInstance(this).getMapEntry(this, "DB_LOCK_SETTINGS_MAP", "phone");

        lockSettingPasswd.setText(passwd);
        lockSettingEmail.setText(email);
        lockSettingPhone.setText(phone);


    }

    /**
     * Works together with requiresAuthorizationCheck returning true below.
     */
    @Override
    protected MessageFilter getConditionChecker() {
        return ActivityPermissionChecker.getInstance();
    }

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
        setContentView(R.layout.edit_lock_activity);
        super.onCreate(savedInstanceState);
        setupLockViews();
        setTitle(getString(R.string.tx_setup_lock_settings));
    }

    public void onSaveLockSettings(View v) {
        EditText passwdText = (EditText) findViewById(R.id.lockSettingPasswd);
        CheckBox sw = (CheckBox) findViewById(R.id.lockSwitchCheckBox);
        String passwd = passwdText.getText().toString();
        // The trimmed password needs at least 4 characters. For example, "  ab  " trims to length
        // 2 and is rejected, while "ab cd" has length 5 and passes.
        if (passwd == null || passwd.trim().length() < 4) {
            Toast.makeText(this, (R.string.tx_lock_passwd_tip), Toast.LENGTH_LONG).show();
            return;
        }
        EditText emailText = (EditText) findViewById(R.id.lockSettingEmail);
        EditText phoneText = (EditText) findViewById(R.id.lockSettingPhone);
        String email = emailText.getText().toString();
        String phone = phoneText.getText().toString();
        // At least one of email or phone must be non-blank; either one alone is enough.
        if (TextUtils2.isBlank(email) && TextUtils2.isBlank(phone)) {
            Toast.makeText(this, (R.string.tx_lock_email_or_phone_tip), Toast.LENGTH_LONG).show();
            return;
        }

        // These writes run only after both checks pass, so a rejected save leaves the stored
        // values untouched.
        SettingsStore.getInstance(this).putValue(this, "DB_LOCK_SWITCH", String.valueOf(sw.isChecked()));
        // The password is stored as typed, without the trim used in the length check.
        SettingsStore.getInstance(this).putMapEntry(this, "DB_LOCK_SETTINGS_MAP", "passwd", passwd);

        SettingsStore.getInstance(this).putMapEntry(this, "DB_LOCK_SETTINGS_MAP", "email", email);
        SettingsStore.getInstance(this).putMapEntry(this, "DB_LOCK_SETTINGS_MAP", "phone", phone);
        Toast.makeText(this, (R.string.tx_save_success), Toast.LENGTH_LONG).show();

        // Reports the save, with the switch state, before the screen closes.
        EventReporter.reportWithField(this, "lockSaved", "switch", String.valueOf(sw.isChecked()));
        finish();
    }

}
