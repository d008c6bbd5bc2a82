package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.FwdContentSettingsRule;

/**
 * Edits what a rule's forward contains (source number, contact name, local number, suffix). The
 * settings come in and go back as FwdContentSettingsRule JSON under "fwdContentSettingsJson".
 */
public class EditFwdContentSettingsActivity extends BaseSubActivity {
    private static Gson gson = new Gson();
    private CheckBox cbSourcePhoneNumber;
    private CheckBox cbSourceContactName;
    private CheckBox cbLocalPhoneNumber;
    private CheckBox cbCustomSuffix;
    private EditText etCustomSuffix;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_content_settings);
        super.onCreate(savedInstanceState);
        cbSourcePhoneNumber = findViewById(R.id.cb_include_source_phone_number);
        cbSourceContactName = findViewById(R.id.cb_include_source_contact_name);
        cbLocalPhoneNumber = findViewById(R.id.cb_include_local_phone_number);
        cbCustomSuffix = findViewById(R.id.cb_use_custom_suffix);
        etCustomSuffix = findViewById(R.id.et_custom_suffix);
        FwdContentSettingsRule rule = null;
        try {
            rule = FwdContentSettingsRule.getInstance(getIntent().getStringExtra("fwdContentSettingsJson"));
        } catch (Exception e) {
            // unreadable settings: start from the defaults
        }
        if (rule == null) {
            rule = new FwdContentSettingsRule();
            rule.setIncludeSourcePhoneNumber(true);
            rule.setIncludeSourceContactName(true);
        }
        cbSourcePhoneNumber.setChecked(rule.isIncludeSourcePhoneNumber());
        cbSourceContactName.setChecked(rule.isIncludeSourceContactName());
        cbLocalPhoneNumber.setChecked(rule.isIncludeLocalPhoneNumber());
        cbCustomSuffix.setChecked(rule.isUseCustomSuffix());
        etCustomSuffix.setText(rule.getCustomSuffix());
        setTitle(getString(R.string.fwd_content_settings_title));
    }

    public void onSaveFwdContentSettings(View view) {
        FwdContentSettingsRule rule = new FwdContentSettingsRule();
        rule.setIncludeSourcePhoneNumber(cbSourcePhoneNumber.isChecked());
        rule.setIncludeSourceContactName(cbSourceContactName.isChecked());
        rule.setIncludeLocalPhoneNumber(cbLocalPhoneNumber.isChecked());
        rule.setUseCustomSuffix(cbCustomSuffix.isChecked());
        rule.setCustomSuffix(etCustomSuffix.getText().toString());
        Intent data = new Intent();
        data.putExtra("fwdContentSettingsJson", gson.toJson(rule));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
