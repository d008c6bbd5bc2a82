/*
 * Keeps three switches stored as "true"/"false" strings in SettingsStore: "fwd_set_read",
 * "fwd_delete_sms" and "FWD_TO_SENTBOX". onCreate restores all three. The first two are saved by
 * the layout click handlers onSwitchSetRead and onSwitchDeleteSMS, while the sentbox switch saves
 * through a listener set in code. Every change is also logged through LogUtil.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;

import app.service.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class EditMessageInActivity extends BaseSubActivity {
    private void loadDeleteSmsSwitch() {
        CheckBox sw = (CheckBox) findViewById(R.id.switchFwdDeleteSms);
        if (sw != null) {
            String theValue = SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_delete_sms");
            // Only the exact "true" checks the box; a missing or different value unchecks it.
            if (theValue != null && theValue.equals("true")) {
                sw.setChecked(true);
            } else {
                sw.setChecked(false);
            }
        }
    }

    private void setupSentboxSwitch(){
        CheckBox switchButton = (CheckBox) findViewById(R.id.switchFwdToSentbox);
        TextView tvDescription = (TextView) findViewById(R.id.tvSwitchFwdToSentbox);
        // The description comes from an HTML string resource and is shown with its markup applied.
        tvDescription.setText(Html.fromHtml(getString(R.string.fwd_tosent_info)));
        String theValue = SettingsStore.getInstance(this).getValue(this,"FWD_TO_SENTBOX");
        // Boolean.valueOf ignores case, so "TRUE" also checks this box, unlike the exact match
        // used for the other two switches.
        if (theValue != null && Boolean.valueOf(theValue)){
            switchButton.setChecked(true);
        }else {
            switchButton.setChecked(false);
        }
        // The listener is set after setChecked, so restoring the saved state does not write it
        // again, show the toast or log.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance(EditMessageInActivity.this)
                        .putValue(EditMessageInActivity.this,"FWD_TO_SENTBOX",String.valueOf(isChecked));
                // Every toggle, on or off, shows the same tip toast.
                Toast.makeText(getApplicationContext(),R.string.tips_fwd_to_sentbox,Toast.LENGTH_LONG).show();
                LogUtil.logInfo("set_fwd_to_sentbox_" + isChecked);
            }
        });
    }
    private void loadSetReadSwitch() {
        CheckBox sw = (CheckBox) findViewById(R.id.switchFwdSetRead);
        if (sw != null) {
            String theValue = SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_set_read");
            if (theValue != null && theValue.equals("true")) {
                sw.setChecked(true);
            } else {
                sw.setChecked(false);
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_fwd_message_in);
        super.onCreate(savedInstanceState);
        loadSetReadSwitch();
        loadDeleteSmsSwitch();
        setupSentboxSwitch();
        setTitle(getString(R.string.text_forward_receiving_setting));
    }

    /**
     * The View is cast to CheckBox, so this handler must be attached to the checkbox itself.
     */
    public void onSwitchDeleteSMS(View v) {
        boolean theValue = ((CheckBox) v).isChecked();
        // The two branches write "true" or "false", the same as Boolean.toString(theValue).
        if (theValue) {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "fwd_delete_sms", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "fwd_delete_sms", Boolean.toString(false));
        }

        Map<String, String> extras = new HashMap<String, String>();
        extras.put("fwd_delete_sms", "" + theValue);
        LogUtil.logExtras("fwd_delete_sms", extras);

        // Reads the value back from the store, so the log line shows what was actually saved.
        Log.i("EmailZhuan", "set fwd deletesms ok,now value=" + SettingsStore.getInstance(getBaseContext())
                .getValue(this, "fwd_delete_sms"));
    }

    /**
     * Same pattern as onSwitchDeleteSMS, applied to the "fwd_set_read" setting.
     */
    public void onSwitchSetRead(View v) {
        boolean theValue = ((CheckBox) v).isChecked();
        if (theValue) {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "fwd_set_read", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "fwd_set_read", Boolean.toString(false));
        }

        Map<String, String> extras = new HashMap<String, String>();
        extras.put("fwd_set_read", "" + theValue);
        LogUtil.logExtras("fwd_set_read", extras);

        Log.i("EmailZhuan", "set fwd setread ok,now value=" + SettingsStore.getInstance(getBaseContext())
                .getValue(this, "fwd_set_read"));
    }


}
