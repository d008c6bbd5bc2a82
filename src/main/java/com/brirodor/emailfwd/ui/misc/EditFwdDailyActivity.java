package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.LanrenGoingService;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.FwdMailBuilder;
import com.brirodor.emailfwd.utils.SettingsBackup;

/**
 * Daily digest: the address the day's messages are mailed to and the hour they are sent
 * (DB_FWDDAILY_MAP, read by FwdMailBuilder), plus sending today's or all messages at once.
 */
public class EditFwdDailyActivity extends BaseSubActivity {
    EditText emailEdit;
    EditText hourEdit;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_daily);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.events_title_fwddaily));
        emailEdit = findViewById(R.id.et_fwddaily_email);
        hourEdit = findViewById(R.id.et_fwddaily_hour);
        emailEdit.setText(SettingsStore.getInstance(this).getMapEntry(this, "DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL"));
        hourEdit.setText(String.valueOf(FwdMailBuilder.getDailyFwdHour(this)));
    }

    /**
     * A blank address switches the digest off; the hour must be 0 to 23.
     */
    public void onSaveFwdDaily(View view) {
        String email = emailEdit.getText().toString().trim();
        String hour = hourEdit.getText().toString().trim();
        // A digit string too long for an int stays 24 and is refused.
        int hourValue = 24;
        try {hourValue = Integer.parseInt(hour); } catch (Exception e) {}
        if ((TextUtils2.isNotBlank(email) && !TextUtils2.isEmail(email))
                || !TextUtils2.isDigits(hour) || hourValue > 23) {
            Toast.makeText(this, R.string.events_fwddaily_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore store = SettingsStore.getInstance(this);
        store.putMapEntry(this, "DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL", email);
        store.putMapEntry(this, "DB_FWDDAILY_MAP", "DB_FWDDAILY_HOUR", String.valueOf(hourValue));
        LanrenGoingService.scheduleDailyDigest(this);
        SettingsBackup.markChanged(this);
        Toast.makeText(this, R.string.events_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onSendDailyNow(View view) {
        if (FwdMailBuilder.isFwdRecent(this)) {
            Toast.makeText(this, R.string.events_fwddaily_too_soon, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.events_fwddaily_sending, Toast.LENGTH_SHORT).show();
        new Thread(() -> LanrenGoingService.sendDailyDigest(getApplicationContext(), false)).start();
    }

    public void onSendAllNow(View view) {
        if (FwdMailBuilder.isFwdAllRecent(this)) {
            Toast.makeText(this, R.string.events_fwddaily_too_soon, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.events_fwddaily_sending, Toast.LENGTH_SHORT).show();
        new Thread(() -> LanrenGoingService.sendDailyDigest(getApplicationContext(), true)).start();
    }
}
