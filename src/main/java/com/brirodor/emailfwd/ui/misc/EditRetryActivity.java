/*
 * Screen for retry settings: a switch, a retry interval and a check period in minutes. The stored
 * values are loaded into the fields when the screen opens. On save, both numbers are parsed and
 * range-checked; the trimmed text is stored, the retry alarm is rescheduled and the screen closes.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.RetrySettings;

public class EditRetryActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        // Returns false, so unlike the remote-control screens this one does not ask for the base
        // authorization check.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.prefs_retry);
        super.onCreate(savedInstanceState);

        loadRetrySwitch();

        setTitle(getString(R.string.title_retry));
    }

    private void loadRetrySwitch() {
        CheckBox chkEnable = findViewById(R.id.retrySwitch);
        chkEnable.setChecked(RetrySettings.isRetryEnabled(this));
        loadRetryValues();
    }

    private void loadRetryValues() {
        EditText etInterval = (EditText) findViewById(R.id.retryInterval);
        EditText etCheckMins = (EditText) findViewById(R.id.retryCheckMins);

        // Both values come back as numbers and are shown as plain decimal text.
        etInterval.setText(String.valueOf(RetrySettings.getInterval(this)));
        etCheckMins.setText(String.valueOf(RetrySettings.getCheckMins(this)));

    }

    /**
     * Takes a View so it can be a click handler; any refusal shows the same toast and keeps the
     * screen open.
     */
    public void onSaveRetrySettings(View view) {
        EditText etInterval = (EditText) findViewById(R.id.retryInterval);
        EditText etCheckMins = (EditText) findViewById(R.id.retryCheckMins);
        CheckBox chkEnable = (CheckBox) findViewById(R.id.retrySwitch);

        String newInterval = etInterval.getText().toString().trim();
        String newCheckMins = etCheckMins.getText().toString().trim();
        int interval = 0;
        // A failed parse leaves interval at 0, so text that does not parse, such as "99999999999"
        // (too large for an int), falls below the minimum and is refused.
        try {interval = Integer.parseInt(newInterval); } catch (Exception e) {}

        // The interval must be all digits and at least 10: "9" is refused and "10" is accepted.
        if (TextUtils2.isBlank(newInterval) || !TextUtils2.isDigits(newInterval) || interval < 10) {
            Toast.makeText(getApplicationContext(), R.string.titleRetryEnter, Toast.LENGTH_LONG).show();
            return;
        }
        // The check minutes must be at least 5; like the interval, the value stays 0 when parsing
        // fails, so overflowing text is refused.
        int checkMins = 0;
        try {checkMins = Integer.parseInt(newCheckMins); } catch (Exception e) {}
        if (TextUtils2.isBlank(newCheckMins) || !TextUtils2.isDigits(newCheckMins) || checkMins < 5) {
            Toast.makeText(getApplicationContext(), R.string.titleRetryEnter, Toast.LENGTH_LONG).show();
            return;
        }

        // The trimmed strings are stored, not the parsed ints; the checks above ensure they parse
        // to at least 10 and 5.
        RetrySettings.saveRetrySettings(this, chkEnable.isChecked(), newInterval, newCheckMins);
        // The alarm is rescheduled on every successful save, whether the switch ends up on or off.
        RetrySettings.scheduleRetryAlarm(this);
        Toast.makeText(getApplicationContext(), R.string.actionSaveOK, Toast.LENGTH_LONG).show();
        finish();
    }


}
