/*
 * Weekly time window that is serializable and is stored as a JSON array of ranges, which Gson
 * turns back into TimeRange lists. The text forms join the day names with commas and add the clock
 * span in parentheses. toDesc goes from a stored setting string to that text for every range.
 */
package com.brirodor.base.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimeRange implements Serializable {

    /**
     * Hours and minutes are plain ints with no range check.
     */
    private int timeFromHour;
    private int timeFromMin;
    private int timeToHour;
    private int timeToMin;
    /**
     * Day indexes 1 to 7 map to the Monday through Sunday names; other values add no name but
     * still add a comma.
     */
    private List<Integer> weekDays;

    public int getTimeFromHour() {
        return timeFromHour;
    }

    public int getTimeFromMin() {
        return timeFromMin;
    }

    public int getTimeToHour() {
        return timeToHour;
    }

    public int getTimeToMin() {
        return timeToMin;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public void setTimeFromHour(int timeFromHour) {
        this.timeFromHour = timeFromHour;
    }

    public void setTimeFromMin(int timeFromMin) {
        this.timeFromMin = timeFromMin;
    }

    public void setTimeToHour(int timeToHour) {
        this.timeToHour = timeToHour;
    }

    public void setTimeToMin(int timeToMin) {
        this.timeToMin = timeToMin;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * Builds the comma list of day names from string resources, or an empty string for a null
     * range or null list.
     */
    private static String describeWeekDays(Context context, TimeRange timeRange) {
        if (timeRange == null || timeRange.getWeekDays() == null) {
            return "";
        }
        StringBuffer weekDescBuf = new StringBuffer();
        for (int dayIndex : timeRange.getWeekDays()) {
            switch (dayIndex) {
                case 1:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_mon));
                    } else {
                        // Without a Context the method stops at the first index from 1 to 7 and
                        // returns only that one, so [3, 5] gives day3.
                        return "day" + dayIndex;
                    }
                    break;
                case 2:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_tue));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                case 3:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_wed));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                case 4:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_thu));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                case 5:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_fri));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                case 6:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_sat));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                case 7:
                    if (context != null) {
                        weekDescBuf.append(context.getString(R.string.day_sun));
                    } else {
                        return "day" + dayIndex;
                    }
                    break;
                default:
                    break;
            }
            // The comma follows even an unknown index, so with a Context [0, 2] gives an empty
            // first entry before the Tuesday name.
            weekDescBuf.append(",");
        }
        // Drops the trailing comma. An empty non-null list gives an empty string.
        return weekDescBuf.length() == 0 ? "" : weekDescBuf.substring(0, weekDescBuf.length() - 1);
    }

    @Override
    public String toString() {
        // Passes no Context, so the day part is the dayN form of the first known index, or empty.
        return describeWeekDays(null, this) + "(" + describeTime() + ")";
    }

    private String describeTime() {
        StringBuffer buf = new StringBuffer();
        // Minutes are not zero-padded, so weekdays [1, 3] from 9:05 to 17:30 print through
        // toString() as day1(9:5~17:30).
        buf.append(getTimeFromHour()).append(":").append(getTimeFromMin()).append("~").append(getTimeToHour()).append(":").append(getTimeToMin());
        return buf.toString();
    }

    public static String toString(Context context, TimeRange timeRange) {
        // timeRange must be non-null: its describeTime is called directly, even though
        // describeWeekDays accepts null.
        return describeWeekDays(context, timeRange) + "(" + timeRange.describeTime() + ")";
    }

    private static Gson gson = new Gson();
    /**
     * The anonymous TypeToken keeps the ArrayList element type, so Gson builds TimeRange objects
     * rather than generic maps.
     */
    private static final Type listType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();

    public static List<TimeRange> getTimeRangeList(String source) {
        // Null input gives null rather than an empty list; toDesc checks for it.
        if (source == null) return null;
        return gson.fromJson(source, listType);
    }


    public static String toDesc(Context context, String timeRangeSetting) {
        if (timeRangeSetting == null) return "";
        List<TimeRange> trList = getTimeRangeList(timeRangeSetting);
        if (trList == null) return "";
        StringBuffer buf = new StringBuffer();
        // Each range is followed by two spaces, the last one too, so two ranges give A, two
        // spaces, B, two spaces.
        for (TimeRange tr : trList) {
            buf.append(toString(context, tr));
            buf.append("  ");
        }
        return buf.toString();
    }
}
