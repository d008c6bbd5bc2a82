/*
 * Lets the user set how many days of records to keep, stored as the "retaindays" setting, and
 * apply that setting on demand through AppUtils. The current value is shown both in a label and in
 * the input field. Saving a valid number updates both the store and the label.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.AppUtils;

public class EditHistoryActivity extends BaseSubActivity {
    TextView retainDaysView;
    EditText retainDaysInput;

    private void loadRetainDays() {
        // When the setting is absent or blank, both views keep their layout defaults.
        String retainDays = SettingsStore.getInstance(this).getValue(this, "retaindays");
        if (retainDays != null && (retainDays.trim().length() > 0)) {
            try {
                retainDaysView.setText(retainDays.trim());
                retainDaysInput.setText(retainDays.trim());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_history);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tx_not_retain_sending_box_record));

        // The views are looked up after the layout is set and before loadRetainDays writes into
        // them.
        retainDaysView = (TextView) findViewById(R.id.entryRetainDays);
        retainDaysInput = (EditText) findViewById(R.id.inputRetainDays);

        loadRetainDays();
    }

    public void onTestRetainDays(View v) {
        // Passes only the activity to AppUtils, so text typed into the input but not yet saved is
        // not applied.
        AppUtils.applyRetainDays(this);
    }

    public void onSetRetainDays(View v) {
        String days = retainDaysInput.getText().toString();
        if (days.trim().length() > 0) {
            String validDays = days.trim();
            try {
                // Non-numeric or overflowing input makes parseInt throw, and the catch shows the
                // parse-error toast.
                int to = Integer.parseInt(validDays);
                // Zero or negative values, for example "0" or "-3", are dropped with no toast and
                // nothing saved.
                if (to > 0) {
                    // The parsed number is what gets stored, so "007" is saved and shown as "7".
                    SettingsStore.getInstance(this).putValue(this, "retaindays", "" + to);
                    Toast.makeText(this, (R.string.tx_set_not_retain_box_record_completely), Toast.LENGTH_LONG).show();
                    retainDaysView.setText("" + to);
                }
            } catch (Exception e) {
                Toast.makeText(this, (R.string.tx_parse_not_retain_box_record_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
