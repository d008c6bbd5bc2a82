/*
 * Screen that picks one time of day: it pre-sets a 24-hour picker from a from or to extra in H:MM
 * form and returns the picked hour and a two-digit minute as strings.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.R;

public class EditFwdTimeRangeChooseActivity extends BaseSubActivity {
    String selectedHour = null;
    String selectedMinute = null;
    TimePicker timePicker;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.frm_time_range_choose);
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this transition replaces the one BaseSubActivity set.
        overridePendingTransition(R.anim.slide_in_from_right2, R.anim.slide_out_to_left);

        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(Boolean.TRUE);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Keeps the latest picked values as strings; saving reads the picker itself.
                selectedHour = "" + hourOfDay;
                selectedMinute = "" + minute;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                String timeFrom = intent.getStringExtra("from");
                String timeTo = intent.getStringExtra("to");
                // A from value wins over to; with neither, the picker keeps its default time.
                String fineTime = (timeFrom == null) ? timeTo : timeFrom;
                if (fineTime != null && fineTime.indexOf(":") != -1) {
                    // For 08:05 the hour is 8 and the minute text 05 becomes 5; a non-numeric part
                    // such as 9:xx makes Integer.valueOf throw NumberFormatException.
                    timePicker.setCurrentHour(Integer.valueOf(fineTime.substring(0, fineTime.indexOf(":"))));
                    String min = fineTime.substring(fineTime.indexOf(":") + 1);
                    // Only one leading zero is dropped, and only from a longer string, so 0 stays
                    // 0 and 05 becomes 5.
                    if (min.startsWith("0") && min.length() > 1) {
                        min = min.substring(1);
                    }
                    timePicker.setCurrentMinute(Integer.valueOf(min));
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_out_to_right);
    }

    public void onSaveUserTimePicker(View target) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("hour", "" + timePicker.getCurrentHour());
        int min = timePicker.getCurrentMinute();
        // Pads single-digit minutes, so 7 becomes 07 while the hour stays unpadded, e.g. 9.
        returnIntent.putExtra("minute", "" + ((min < 10) ? ("0" + min) : (min + "")));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
