package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.SettingsBackup;

import app.service.UrlConstants;

/**
 * Global content of forwarded messages: sender number and name, long SMS split and the signature
 * (the settings SmsForwardUtils.buildForwardContent and SmsForwarder read).
 */
public class EditFwdContentActivity extends BaseSubActivity {
    CheckBox containNumberCheckBox;
    CheckBox containNameCheckBox;
    CheckBox splitLongSmsCheckBox;
    CheckBox signatureCheckBox;
    EditText signatureEdit;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_content);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.events_title_fwd_content));

        containNumberCheckBox = findViewById(R.id.cb_contain_source_number);
        containNameCheckBox = findViewById(R.id.cb_contain_source_name);
        splitLongSmsCheckBox = findViewById(R.id.cb_split_long_sms);
        signatureCheckBox = findViewById(R.id.cb_fwd_signature);
        signatureEdit = findViewById(R.id.et_fwd_suffix_content);

        SettingsStore store = SettingsStore.getInstance(this);
        containNumberCheckBox.setChecked(UrlConstants.containSourceNumberKey.equals(store.getValue(this, "contain_source_number")));
        containNameCheckBox.setChecked(UrlConstants.containSourceNameKey.equals(store.getValue(this, "contain_source_name")));
        splitLongSmsCheckBox.setChecked(Boolean.parseBoolean(store.getValue(this, "split_long_sms")));
        signatureCheckBox.setChecked(Boolean.parseBoolean(store.getValue(this, "FWD_SIGNATURE_SWITCH")));
        signatureEdit.setText(store.getValue(this, "FWD_SUFFIX_CONTENT"));
    }

    public void onSaveFwdContent(View view) {
        SettingsStore store = SettingsStore.getInstance(this);
        store.putValue(this, "contain_source_number", containNumberCheckBox.isChecked()
                ? UrlConstants.containSourceNumberKey : UrlConstants.notContainSourceNumberKey);
        store.putValue(this, "contain_source_name", containNameCheckBox.isChecked()
                ? UrlConstants.containSourceNameKey : UrlConstants.notContainSourceNameKey);
        store.putValue(this, "split_long_sms", String.valueOf(splitLongSmsCheckBox.isChecked()));
        store.putValue(this, "FWD_SIGNATURE_SWITCH", String.valueOf(signatureCheckBox.isChecked()));
        store.putValue(this, "FWD_SUFFIX_CONTENT", signatureEdit.getText().toString().trim());
        SettingsBackup.markChanged(this);
        Toast.makeText(this, R.string.events_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
