/*
 * Lets the user build a list of weekly time ranges, each a set of weekdays plus a start and end
 * time, and returns the list to the caller as JSON. onCreate binds the views, creates the adapter
 * and then loads any JSON list from the "timeRangeListJsonString" extra into it. The start and end
 * labels are filled by a chooser activity through onActivityResult, and onInsertTimeRange parses
 * both labels into a TimeRange and prepends it to the adapter. Editing removes a range and copies
 * it back into the form, and saving serializes the adapter's list under the same extra key and
 * finishes with RESULT_OK. The adapter's list is the only store of ranges.
 */
package com.brirodor.base.ui;

import com.brirodor.base.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.utils.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditTimeRangeActivity extends BaseSubActivity {

    /**
     * Request codes for the chooser activity. onActivityResult treats requestFromCode as the start
     * time and any other code as the end time.
     */
    public static int requestFromCode = 3;
    public static int requestToCode = 4;
    /**
     * 时间段列表序列化反序列化
     */
    private static Gson gson = new Gson();
    /**
     * A generic list type, so that Gson decodes each element as a TimeRange and serializes with
     * the same element type instead of treating the list as raw.
     */
    private static final Type rangeListType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();
    /**
     * Checkbox N stands for weekday number N, from 1 to 7, both when collecting days and when
     * refilling the form.
     */
    CheckBox checkBoxDay1;
    CheckBox checkBoxDay2;
    CheckBox checkBoxDay3;
    CheckBox checkBoxDay4;
    CheckBox checkBoxDay5;
    CheckBox checkBoxDay6;
    CheckBox checkBoxDay7;
    /**
     * These labels hold "hour:minute" text that onInsertTimeRange later splits on the colon.
     */
    TextView timeFromView;
    TextView timeToView;
    private ListView listView;
    private TextView emptyView;
    private TimeRangeAdapter adapter;

    /**
     * A null input gives null. Otherwise Gson builds an ArrayList of TimeRange, and malformed JSON
     * makes it throw.
     */
    public static List parseRangeList(String rangeListJsonStr) {
        if (rangeListJsonStr == null) {
            return null;
        }
        return gson.fromJson(rangeListJsonStr, rangeListType);
    }

    /**
     * Asks before deleting. Only choice 0 removes the range, matched by equals, refreshes the list
     * and shows a toast.
     */
    private void confirmDeleteRange(final TimeRange range) {
        DialogUtils.OnChoiceListener listener = new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    adapter.removeRange(range);
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_LONG).show();
                }
            }
        };
        DialogUtils.showConfirmDialog(this, null, getString(R.string.question_delete_time_range),
                listener);
    }

    /**
     * Editing is a remove followed by a refill: choice 0 drops the range from the list and copies
     * its days and times into the form. The range is gone from the saved result unless the user
     * inserts it again. Boxes that are already ticked stay ticked, because checkWeekDays only
     * turns boxes on.
     */
    private void confirmEditRange(final TimeRange range) {
        DialogUtils.OnChoiceListener listener = new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    adapter.removeRange(range);
                    EditTimeRangeActivity.this.fillForm(range);
                    timeFromView.requestFocus();
                    Toast.makeText(getApplicationContext(), R.string.toast_please_modify, Toast.LENGTH_LONG).show();
                }
            }
        };
        DialogUtils.showConfirmDialog(this, null, getString(R.string.question_edit_time_range),
                listener);
    }

    /**
     * Sends the current label text as the "from" or "to" extra, matching the code, and starts the
     * chooser under that same code so onActivityResult knows which label to fill.
     */
    private void openTimeChooser(int requestCode) {
        Intent intent = new Intent(this, EditFwdTimeRangeChooseActivity.class);
        if (requestCode == requestFromCode) {
            intent.putExtra("from", timeFromView.getText().toString());
        }
        if (requestCode == requestToCode) {
            intent.putExtra("to", timeToView.getText().toString());
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the ticked day numbers in ascending order. For example, boxes 2 and 5 ticked give
     * [2, 5]. The list is empty, never null, when no box is ticked.
     */
    private List collectWeekDays() {
        List result = new ArrayList();
        if (checkBoxDay1.isChecked()) {
            result.add(1);
        }
        if (checkBoxDay2.isChecked()) {
            result.add(2);
        }
        if (checkBoxDay3.isChecked()) {
            result.add(3);
        }
        if (checkBoxDay4.isChecked()) {
            result.add(4);
        }
        if (checkBoxDay5.isChecked()) {
            result.add(5);
        }
        if (checkBoxDay6.isChecked()) {
            result.add(6);
        }
        if (checkBoxDay7.isChecked()) {
            result.add(7);
        }

        return result;
    }

    /**
     * A null list gives null. Otherwise the list is written with the same list type used for
     * parsing.
     */
    private String toJsonString(List ranges) {
        if (ranges == null) {
            return null;
        }
        return gson.toJson(ranges, rangeListType);
    }

    /**
     * Must run after onCreate has created the adapter, because loading writes the ranges into it.
     */
    private void initState() {
        loadRangesFromIntent();
        initDefaults();
    }

    private void fillForm(TimeRange range) {
        checkWeekDays(range);
        showTimes(range);
    }

    /**
     * Reads the JSON only when the intent carries at least one extra. A missing key yields null,
     * which leaves the adapter empty.
     */
    private void loadRangesFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().size() > 0) {
            String rangeListJsonStr = getIntent().getStringExtra("timeRangeListJsonString");

            List list = parseRangeList(rangeListJsonStr);
            if (list != null) {
                adapter.setRanges(list);
            }
        }
    }

    private void initDefaults() {
    }

    /**
     * Joins hour and minute with a colon, the same shape onInsertTimeRange splits.
     */
    private void showTimes(TimeRange range) {
        timeFromView.setText(range.getTimeFromHour() + ":" + range.getTimeFromMin());
        timeToView.setText(range.getTimeToHour() + ":" + range.getTimeToMin());
    }

    /**
     * A null range or a null day list changes nothing. Day values outside 1 to 7 are skipped, and
     * no box is ever cleared here.
     */
    private void checkWeekDays(TimeRange range) {
        if (range == null) {
            return;
        }
        List weekDays = range.getWeekDays();
        if (weekDays != null) {
            for (Object weekDay : weekDays) {
                int day = (Integer) weekDay;
                switch (day) {
                    case 1:
                        checkBoxDay1.setChecked(true);
                        break;
                    case 2:
                        checkBoxDay2.setChecked(true);
                        break;
                    case 3:
                        checkBoxDay3.setChecked(true);
                        break;
                    case 4:
                        checkBoxDay4.setChecked(true);
                        break;
                    case 5:
                        checkBoxDay5.setChecked(true);
                        break;
                    case 6:
                        checkBoxDay6.setChecked(true);
                        break;
                    case 7:
                        checkBoxDay7.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * resultCode is not checked, so any returned intent is used. The label text is built from the
     * "hour" and "minute" extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String time = data.getStringExtra("hour") + ":" + data.getStringExtra("minute");
        if (requestCode == requestFromCode) {
            timeFromView.setText(time);
        } else {
            timeToView.setText(time);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_time_range);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_time_range));
        listView = (ListView) findViewById(R.id.ranges);
        emptyView = (TextView) findViewById(R.id.empty);
        checkBoxDay1 = (CheckBox) findViewById(R.id.checkbox_day1);

        checkBoxDay2 = (CheckBox) findViewById(R.id.checkbox_day2);
        checkBoxDay3 = (CheckBox) findViewById(R.id.checkbox_day3);
        checkBoxDay4 = (CheckBox) findViewById(R.id.checkbox_day4);
        checkBoxDay5 = (CheckBox) findViewById(R.id.checkbox_day5);
        checkBoxDay6 = (CheckBox) findViewById(R.id.checkbox_day6);
        checkBoxDay7 = (CheckBox) findViewById(R.id.checkbox_day7);

        timeFromView = (TextView) findViewById(R.id.view_time_from);
        timeToView = (TextView) findViewById(R.id.view_time_to);

        // The adapter must exist before initState fills it. The empty view shows whenever the
        // adapter has no ranges.
        adapter = new TimeRangeAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        initState();
    }

    public void onInsertTimeRange(View view) {
        TimeRange timeRange = new TimeRange();
        List weekDays = collectWeekDays();
        String timeFrom = timeFromView.getText().toString();
        String timeTo = timeToView.getText().toString();
        // Checks run in order: weekdays, then start, then end. Each failure shows a toast and adds
        // nothing.
        if (weekDays == null || weekDays.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.toast_no_weekday, Toast.LENGTH_SHORT)
                    .show();
        } else {
            timeRange.setWeekDays(weekDays);
            if (timeFrom == null || timeFrom.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.promot_select_time_from, Toast
                        .LENGTH_SHORT).show();
                return;
            }
            if (timeTo == null || timeTo.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.promot_select_time_to, Toast
                        .LENGTH_SHORT).show();
                return;
            }
            // Both labels must read "number:number", or parsing throws. For "08:05" the hour is 8,
            // and the minute "05" loses its leading zero to give 5. A single "0" is parsed as it
            // is.
            String[] twoTime = timeFrom.split(":");
            String[] twoTime2 = timeTo.split(":");
            timeRange.setTimeFromHour(Integer.parseInt(twoTime[0]));
            if (twoTime[1].startsWith("0") && twoTime[1].length() > 1) {
                timeRange.setTimeFromMin(Integer.parseInt(twoTime[1].substring(1)));
            } else {
                timeRange.setTimeFromMin(Integer.parseInt(twoTime[1]));
            }
            timeRange.setTimeToHour(Integer.parseInt(twoTime2[0]));
            if (twoTime2[1].startsWith("0") && twoTime2[1].length() > 1) {
                timeRange.setTimeToMin(Integer.parseInt(twoTime2[1].substring(1)));
            } else {
                timeRange.setTimeToMin(Integer.parseInt(twoTime2[1]));
            }

            // The range is added only if no equal range is already present, and it is inserted at
            // the top of the list.
            adapter.addRange(timeRange);
        }
    }

    /**
     * An empty list asks for confirmation before being returned, while a non-empty list is
     * returned at once. Both paths put the JSON under the key the activity reads on start.
     */
    public void onSaveRuleTimeRange(View view) {
        final List ranges = adapter.getRanges();
        if (ranges == null) {
            return;
        }
        if (ranges.size() == 0) {
            DialogUtils.showConfirmDialogByResId(this, R.string.text_confirm_dialog_title, R
                    .string.toast_clear_time_range, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Here choice 0 closes the dialog and keeps the activity open without a
                    // result. Any other choice returns the empty list.
                    if (choice == 0) {
                        // 不处理
                        return;
                    }

                    // 确认提交上一个页面
                    Intent data = new Intent();
                    String rangeJsonStr = EditTimeRangeActivity.this.toJsonString(ranges);
                    data.putExtra("timeRangeListJsonString", rangeJsonStr);
                    EditTimeRangeActivity.this.setResult(RESULT_OK, data);
                    finish();
                }
            });

        } else {
            Intent data = new Intent();
            String rangeJsonStr = toJsonString(ranges);
            data.putExtra("timeRangeListJsonString", rangeJsonStr);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Ticks all seven day boxes and clears none.
     */
    public void onSelectAllWeekDays(View view) {
        checkBoxDay1.setChecked(true);
        checkBoxDay2.setChecked(true);
        checkBoxDay3.setChecked(true);
        checkBoxDay4.setChecked(true);
        checkBoxDay5.setChecked(true);
        checkBoxDay6.setChecked(true);
        checkBoxDay7.setChecked(true);
    }

    public void onSetTimeRangeFrom(View view) {
        openTimeChooser(requestFromCode);
    }

    public void onSetTimeRangeTo(View view) {
        openTimeChooser(requestToCode);
    }

    /**
     * Holds the working list with the newest entries first. Every change calls
     * notifyDataSetChanged so the ListView redraws.
     */
    private class TimeRangeAdapter extends BaseAdapter {
        private List ranges = new ArrayList();

        public void addRange(TimeRange range) {
            if (ranges.indexOf(range) == -1) {
                ranges.add(0, range);
            }
            this.notifyDataSetChanged();
        }


        /**
         * Each incoming range that is not already present, by equals, is inserted at index 0, so
         * the incoming order is reversed. For example, [A, B, C] becomes [C, B, A], placed ahead
         * of the older entries.
         */
        public void addRanges(List ranges) {
            if (ranges != null && ranges.size() > 0) {
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    TimeRange range = (TimeRange) iterator.next();
                    if (this.ranges.indexOf(range) == -1) {
                        this.ranges.add(0, range);
                    }
                }
                this.notifyDataSetChanged();
            }
        }

        public void removeRange(TimeRange range) {
            ranges.remove(range);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the live list itself, so changes the caller makes affect the adapter. The cast
         * holds because the private field is only ever assigned an ArrayList.
         */
        public ArrayList getRanges() {
            return (ArrayList) ranges;
        }

        /**
         * Adds to the current ranges rather than replacing them. A null or empty input leaves the
         * list unchanged.
         */
        public void setRanges(List ranges) {
            if (ranges != null && ranges.size() > 0) {
                addRanges(ranges);
                this.notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return ranges == null ? 0 : ranges.size();
        }

        @Override
        public Object getItem(int position) {
            return ranges == null ? null : ranges.get(position);
        }

        /**
         * The item id is simply the row position, so ids shift when ranges are added or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView. Each row's delete and edit
         * handlers capture that row's own range.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.range_list_item, null);
            final TimeRange range = (TimeRange) getItem(position);
            if (range != null) {
                TextView viewSummary = (TextView) convertView.findViewById(R.id.item_summary);
                TextView viewDelete = (TextView) convertView.findViewById(R.id.item_view_delete);
                TextView viewEdit = (TextView) convertView.findViewById(R.id.item_view_edit);
                if (viewSummary != null) {
                    viewSummary.setText(TimeRange.toString(getBaseContext(), range));
                }
                if (viewDelete != null) {
                    viewDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditTimeRangeActivity.this.confirmDeleteRange(range);
                        }
                    });
                }

                if (viewEdit != null) {
                    viewEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditTimeRangeActivity.this.confirmEditRange(range);
                        }
                    });
                }
            }
            return convertView;
        }
    }


}
