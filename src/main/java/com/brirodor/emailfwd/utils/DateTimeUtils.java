package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time helpers. Day keys are yyyyMMdd (the same as FwdCounter.getDayKey); full date-times
 * are yyyy-MM-dd HH:mm:ss, which sort correctly as text.
 */
public final class DateTimeUtils {
    private static final String DAY = "yyyyMMdd";
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String COMPACT = "yyyyMMddHHmmss";

    private DateTimeUtils() {
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static long parse(String pattern, String s) {
        if (s == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(s.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatDate(long millis) {
        return fmt(DAY, millis);
    }

    public static String todayDateString() {
        return formatDate(System.currentTimeMillis());
    }

    public static String dateDaysAgo(Context context, int days) {
        return formatDate(daysAgo(days).getTime());
    }

    public static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    public static long parseDate(String day) {
        return parse(DAY, day);
    }

    public static String formatDateTime(long millis) {
        return fmt(FULL, millis);
    }

    public static String formatDateTime(Context context, long millis) {
        return formatDateTime(millis);
    }

    public static String formatFullDateTime(Context context, long millis) {
        return fmt(FULL, millis);
    }

    public static long parseFullDateTime(String s) {
        return parse(FULL, s);
    }

    public static long parseDateTimeMillis(String s) {
        return parseFullDateTime(s);
    }

    public static String formatCompact(Context context, long millis) {
        return fmt(COMPACT, millis);
    }

    /** Full date-time string to the compact form. */
    public static String toCompactDateTime(Context context, String full) {
        return formatCompact(context, parseFullDateTime(full));
    }

    /** "just now", minutes, hours; older ones as a full date-time. */
    public static String formatElapsed(Context context, long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0 || diff >= 24L * 3600 * 1000) {
            return formatDateTime(millis);
        }
        if (diff < 60 * 1000) {
            return "<1m";
        }
        if (diff < 3600 * 1000) {
            return (diff / 60000) + "m";
        }
        return (diff / 3600000) + "h";
    }

    /** A stored full date-time shown as the time today, else as the date. */
    public static String formatListDate(String full) {
        long t = parseFullDateTime(full);
        if (formatDate(t).equals(todayDateString())) {
            return fmt("HH:mm", t);
        }
        return fmt("yyyy-MM-dd", t);
    }

    public static String formatTime(String full) {
        return fmt("MM-dd HH:mm", parseFullDateTime(full));
    }

    /** The time to the minute, used to tell repeated deliveries of one message apart. */
    public static String formatMinuteStampAlias(long millis) {
        return fmt("yyyyMMddHHmm", millis);
    }

    public static String now() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String currentDateTimeString() {
        return now();
    }

    public static String currentMonth() {
        return fmt("yyyyMM", System.currentTimeMillis());
    }

    /** [start, end] of the current unit of calField (e.g. Calendar.HOUR_OF_DAY: this hour). */
    public static List<Date> getFieldRange(int calField) {
        Calendar c = Calendar.getInstance();
        int[] finer = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        boolean clear = false;
        for (int f : finer) {
            if (clear) {
                c.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
            }
            if (f == calField) {
                clear = true;
            }
        }
        List<Date> range = new ArrayList<Date>();
        range.add(c.getTime());
        c.add(calField, 1);
        c.add(Calendar.MILLISECOND, -1);
        range.add(c.getTime());
        return range;
    }

    /** True when a time range of the rules allows forwarding at the message's received time. */
    public static boolean isWithinForwardTime(Context context, MessageIn mi) {
        for (Rule rule : RuleMatcher.getEnabledRules(context)) {
            if (isInTimeRanges(rule.getTimeRangeJsonString(), mi.getRecvDate())) {
                return true;
            }
        }
        return false;
    }

    /** No ranges means any time; week days 1..7 are Monday..Sunday; a range may pass midnight. */
    public static boolean isInTimeRanges(String timeRangeJson, long millis) {
        List<TimeRange> ranges = timeRangeJson == null ? null : TimeRange.getTimeRangeList(timeRangeJson);
        if (ranges == null || ranges.isEmpty()) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (TimeRange tr : ranges) {
            if (tr.getWeekDays() != null && !tr.getWeekDays().isEmpty() && !tr.getWeekDays().contains(day)) {
                continue;
            }
            int from = tr.getTimeFromHour() * 60 + tr.getTimeFromMin();
            int to = tr.getTimeToHour() * 60 + tr.getTimeToMin();
            if (from <= to ? (minute >= from && minute <= to) : (minute >= from || minute <= to)) {
                return true;
            }
        }
        return false;
    }
}
