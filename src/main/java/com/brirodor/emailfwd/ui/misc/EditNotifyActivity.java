/*
 * Holds the app's own notification preferences in SettingsStore. A spinner sets the notify_method
 * value, and three checkboxes set the notify_vibrate, NOTIFY_FWDSMS_STATE and FWDSMS_ONGOING_STATE
 * keys. The spinner writes on each selection; each checkbox is loaded in onCreate and written by a
 * click handler that receives the clicked View. Only the FWDSMS_ONGOING_STATE change is also sent
 * as a local broadcast.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;

import app.service.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditNotifyActivity extends BaseSubActivity {


    Spinner notifyMethodSpinner;


    /**
     * List positions map to stored values: 0 is "notif" and 1 is "none", so the list order, the
     * selection code and the listener must change together. A null or unrecognised stored value
     * leaves position 0 shown.
     */
    private void initNotifyMethodSpinner() {
        String notifyMethod = SettingsStore.getInstance(this).getValue(this, "notify_method");
        notifyMethodSpinner = findViewById(R.id.edit_notify_method_spinner);
        List<String> list = new ArrayList<>();
        list.add(this.getString(R.string.notification));
        list.add(this.getString(R.string.nothing));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notifyMethodSpinner.setAdapter(arrayAdapter);
        if (notifyMethod == null) {
            notifyMethodSpinner.setSelection(0);
        } else {
            if (notifyMethod.equals("notif")) {
                notifyMethodSpinner.setSelection(0);
            }
            if (notifyMethod.equals("none")) {
                notifyMethodSpinner.setSelection(1);
            }
        }
        notifyMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    SettingsStore.getInstance(EditNotifyActivity.this).putValue(EditNotifyActivity.this, "notify_method", "none");
                } else if (position == 0) {
                    SettingsStore.getInstance(EditNotifyActivity.this).putValue(EditNotifyActivity.this, "notify_method", "notif");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
                return;
            }
        });
    }

    /**
     * Only the exact string "true" checks the box; null, "TRUE" or anything else leaves it
     * unchecked, and a missing checkbox view is skipped.
     */
    private void initOngoingCheckBox() {
        CheckBox onGoingStateCheckBox = findViewById(R.id.switch_onGoingState);
        if (onGoingStateCheckBox != null) {
            String onGoingState = SettingsStore.getInstance(getBaseContext()).getValue(this, "FWDSMS_ONGOING_STATE");
            if (onGoingState != null && onGoingState.equals("true")) {
                onGoingStateCheckBox.setChecked(true);
            } else {
                onGoingStateCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Uses the same exact-"true" rule as initOngoingCheckBox, applied to NOTIFY_FWDSMS_STATE.
     */
    private void initSmsFwdCheckBox() {
        CheckBox onSmsFwdStateCheckBox = findViewById(R.id.switch_onSMSFwdState);
        if (onSmsFwdStateCheckBox != null) {
            String fwdsmsState = SettingsStore.getInstance(getBaseContext()).getValue(this, "NOTIFY_FWDSMS_STATE");
            if (fwdsmsState != null && fwdsmsState.equals("true")) {
                onSmsFwdStateCheckBox.setChecked(true);
            } else {
                onSmsFwdStateCheckBox.setChecked(false);
            }
        }
    }

    private void initVibrateCheckBox() {
        CheckBox onVibrateStateCheckBox = findViewById(R.id.switch_onVibrateState);
        if (onVibrateStateCheckBox != null) {
            String onVibrateState = SettingsStore.getInstance(getBaseContext()).getValue(this, "notify_vibrate");
            if (onVibrateState != null && onVibrateState.equals("true")) {
                onVibrateStateCheckBox.setChecked(true);
            } else {
                onVibrateStateCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Sends the new state within the app only, as a boolean extra whose key is the action string
     * itself. Any exception is swallowed, so the value the caller already stored is kept even if
     * sending fails.
     */
    private void sendOngoingStateBroadcast(boolean checked) {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            Intent onGoingIntent = new Intent("com.example.wozhuan3.FWD_ONGOING_STATE_CHANGED");
            onGoingIntent.putExtra("com.example.wozhuan3.FWD_ONGOING_STATE_CHANGED", checked);
            localBroadcastManager.sendBroadcast(onGoingIntent);
        } catch (Exception e) {
            // ignored
        }
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; each init method then looks up its own view.
        setContentView(R.layout.activity_edit_notify_settings);
        super.onCreate(savedInstanceState);
        initNotifyMethodSpinner();

        initVibrateCheckBox();
        initSmsFwdCheckBox();
        initOngoingCheckBox();

        setTitle(getString(R.string.sys_notif));

    }

    /**
     * The cast means this handler works only on a CheckBox. The value is stored before the
     * broadcast, so a receiver that reads the store sees the new state.
     */
    public void onSwitchSMSFwdOngoingState(View view) {
        CheckBox onGoingCheckBox = (CheckBox) view;
        boolean onGoingChecked = onGoingCheckBox.isChecked();
        SettingsStore.getInstance(getBaseContext()).putValue(this, "FWDSMS_ONGOING_STATE", Boolean.toString(onGoingChecked));
        Toast.makeText(this, 2131757287, Toast.LENGTH_SHORT).show();
        sendOngoingStateBroadcast(onGoingChecked);
    }

    /**
     * Stores the new state and logs it; unlike the ongoing-state handler, it sends no broadcast.
     */
    public void onSwitchSMSFwdState(View view) {
        CheckBox smsFwdCheckBox = (CheckBox) view;
        boolean smsFwdChecked = smsFwdCheckBox.isChecked();

        SettingsStore.getInstance(getBaseContext()).putValue(this, "NOTIFY_FWDSMS_STATE", String.valueOf(smsFwdChecked));
        Toast.makeText(this, 2131757287, Toast.LENGTH_SHORT).show();
        LogUtil.logInfo("change_fwdsms_state" + smsFwdChecked);
    }

    /**
     * Both branches store Boolean.toString of the checked state, "true" or "false", which is what
     * initVibrateCheckBox compares against. The value is then read back from the store for the log
     * line.
     */
    public void onSwitchVibrate(View view) {
        CheckBox onVibrateCheckBox = (CheckBox) view;
        boolean onVibrateChecked = onVibrateCheckBox.isChecked();
        if (onVibrateChecked) {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "notify_vibrate", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).putValue(this, "notify_vibrate", Boolean.toString(false));
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("new_vibrate_value", "" + onVibrateChecked);
        LogUtil.logExtras("change vibrate", extras);
        Log.i("EmailZhuan", "set vibrate ok,now value=" + SettingsStore.getInstance(getBaseContext()).getValue(this, "notify_vibrate"));
    }
}
