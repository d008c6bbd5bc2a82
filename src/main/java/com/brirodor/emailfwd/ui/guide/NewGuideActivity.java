package com.brirodor.emailfwd.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.QuickSettings;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.QuickSettingsApplier;

/**
 * First-run guide: the quick settings (phones, e-mail and the main switches), applied on finish,
 * then the main screen.
 */
public class NewGuideActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_guide);
        super.onCreate(savedInstanceState);
    }

    private String text(int id) {
        String s = ((EditText) findViewById(id)).getText().toString().trim();
        return TextUtils2.isBlank(s) ? null : s;
    }

    private boolean checked(int id) {
        return ((CheckBox) findViewById(id)).isChecked();
    }

    public void onClickFinish(View view) {
        QuickSettings qs = new QuickSettings();
        qs.setLocalPhone(text(R.id.et_guide_local_phone));
        qs.setMasterPhone(text(R.id.et_guide_master_phone));
        qs.setEmailNewTo(text(R.id.et_guide_email));
        qs.setFwdOn(checked(R.id.cb_guide_fwd_on));
        qs.setIncomingSMSFwdOn(checked(R.id.cb_guide_incoming_sms));
        qs.setNotifFwdOn(checked(R.id.cb_guide_notif));
        qs.setMissedCallFwdOn(checked(R.id.cb_guide_missed_call));
        qs.setLowBatteryFwdOn(checked(R.id.cb_guide_low_battery));
        qs.setOnlyWorkdayFwdOn(checked(R.id.cb_guide_only_workday));
        qs.setOnlyFwdContacts(checked(R.id.cb_guide_only_contacts));
        qs.setReadAfterFwdOn(checked(R.id.cb_guide_read_after));
        qs.setDeleteAfterFwdOn(checked(R.id.cb_guide_delete_after));
        qs.setFwdNotLossOn(checked(R.id.cb_guide_not_loss));
        qs.setPopupNewOn(checked(R.id.cb_guide_popup));
        qs.setWifiSendEmailOn(checked(R.id.cb_guide_wifi_email));
        QuickSettingsApplier.applyQuickSettings(this, qs);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
