/*
 * Shows one checkbox for MMS forwarding, which writes its state to SettingsStore under
 * DB_MMS_FWD_SWITCH on every toggle, with no separate save step. onCreate finds the checkbox
 * first, then initMmsSwitch attaches the listener and applies the stored value.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;

/**
 * 彩信转发设置Activity
 */
public class EditMmsFwdSettingsActivity extends BaseSubActivity {
    CheckBox mmsFwdCheckBox;


    private void initMmsSwitch() {
        // The listener is attached before the stored value is applied, so setChecked below fires
        // it whenever the state differs from the layout default and writes that same value back.
        mmsFwdCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                SettingsStore.getInstance(EditMmsFwdSettingsActivity.this).putValue(
                        EditMmsFwdSettingsActivity.this, "DB_MMS_FWD_SWITCH", String.valueOf(isChecked)
                )
        );

        String value = SettingsStore.getInstance(this).getValue(this, "DB_MMS_FWD_SWITCH");
        if (TextUtils2.isNotBlank(value) && Boolean.parseBoolean(value)) {
            mmsFwdCheckBox.setChecked(true);
        } else {
            // false或者空都默认为false
            mmsFwdCheckBox.setChecked(false);
        }
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_mms_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_edit_mms_settings));
        mmsFwdCheckBox = findViewById(R.id.mms_fwd_switch);
        initMmsSwitch();
    }


}
