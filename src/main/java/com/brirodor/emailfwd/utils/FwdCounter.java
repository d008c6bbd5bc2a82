/*
 * Counts forwards and email checks in the settings store and reads those counts back. Each count
 * is a map entry keyed by the current day, month or year string. Each per-channel record method
 * bumps its own monthly counter and then goes through recordFwdStats, which bumps the shared day,
 * month and year counters and inserts the log row, so every channel feeds the same totals. Readers
 * parse the stored string and treat a missing entry as zero. The keys come from SimpleDateFormat
 * patterns using the device's default time zone, so the period a count lands in follows that
 * clock.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.emailfwd.db.ForwardLogDao;
import com.brirodor.emailfwd.db.ForwardLogDao2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.EmailFwdStat;
import com.brirodor.emailfwd.domain.FwdLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 统计计数工具类
 */
public class FwdCounter {
    /**
     * 记录通过网络转发的统计信息
     *
     * @param context 应用上下文
     * @param fwdLog  转发日志记录
     */
    public static void recordFwdByNet(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Adds 1 to the current yyyyMM entry of the net-forward map; a new month starts a fresh
        // entry.
        db.addToMapEntry(context, "FWDBYNET_STAT_BY_MONTH", getMonthKey(), 1);
        // The channel counter is bumped before the shared totals, so both reflect this forward.
        recordFwdStats(context, fwdLog);
    }


    public static void recordEmailCheck(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Only the monthly check counter moves; a check is not a forward, so recordFwdStats is not
        // called and no log row is written.
        db.addToMapEntry(context, "DB_FWD_EMAIL_CHECK_BY_MONTH", getMonthKey(), 1);

    }

    public static void recordFwdByEmail(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_EMAIL_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);
    }

    public static void recordFwdBySms(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_SMS_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);
    }

    private static void recordFwdStats(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Three counters are bumped, one per period, each under the key of the current period, so
        // a new day, month or year starts its entry at 1.
        db.addToMapEntry(context, "FWD_STAT_BY_DAY_MAP", getDayKey(), 1);
        db.addToMapEntry(context, "FWD_STAT_BY_MONTH_MAP", getMonthKey(), 1);
        db.addToMapEntry(context, "FWD_STAT_BY_YEAR_MAP", getYearKey(), 1);
        // The log row is inserted after the counters, so if the insert throws, the counter updates
        // above are already stored.
        ForwardLogDao.getInstance().insert(context, fwdLog);
    }

    public static void recordFwdByWeb(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_WEB_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);
    }

    public static void recordFwdByWebhook(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_WEBHOOK_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);

    }


    public static void recordFwdByWx(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_WX_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);
    }

    public static void recordFwdByWzBot(android.content.Context context, FwdLog fwdLog) {
        SettingsStore db = SettingsStore.getInstance(context);
        db.addToMapEntry(context, "DB_FWD_WZBOT_STAT_BY_MONTH", getMonthKey(), 1);
        recordFwdStats(context, fwdLog);
    }


    public static int getEmailCheckCountThisMonth(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String countStr = db.getMapEntry(context, "DB_FWD_EMAIL_CHECK_BY_MONTH", getMonthKey());
        // A missing entry means no check has been recorded this month and reads as 0; a stored
        // text that is not a number makes parseInt throw to the caller.
        return countStr == null ? 0 : Integer.parseInt(countStr);
    }

    public static int getNetFwdCount(android.content.Context context) {
        // Reads the count from the forward log table rather than from the settings maps.
        return ForwardLogDao2.getInstance(context).countLogs(context);
    }

    /**
     * 获取当月转发统计计数
     *
     * @param context 应用上下文
     * @return 当月转发统计计数
     */
    public static int getFwdCountThisMonth(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String fwdCountThisMonth = db.getMapEntry(context, "FWD_STAT_BY_MONTH_MAP", getMonthKey());
        // This is the total over all channels, since every channel's record method goes through
        // recordFwdStats; 0 when this month has no entry yet.
        return fwdCountThisMonth == null ? 0 : Integer.parseInt(fwdCountThisMonth);
    }

    public static int getFwdCountToday(android.content.Context context) {
        SettingsStore db = SettingsStore.getInstance(context);
        String fwdCountToday = db.getMapEntry(context, "FWD_STAT_BY_DAY_MAP", getDayKey());
        // Same lookup against today's yyyyMMdd key in the day map; 0 when nothing was forwarded
        // today.
        return fwdCountToday == null ? 0 : Integer.parseInt(fwdCountToday);
    }

    public static int getRecentFwdCount(android.content.Context context) {
        // 统计该时间范围内的短信数量
        List<Date> ranges = DateTimeUtils.getFieldRange(Calendar.HOUR_OF_DAY);
        // Uses the first two dates returned for the HOUR_OF_DAY field as start and end in epoch
        // milliseconds, so the list must hold at least two entries.
        int cnt = SmsRepository.countSMS(context, ranges.get(0).getTime(), ranges.get(1).getTime());
        return cnt;
    }

    /**
     * 获取当天日期的字符串表示，格式为yyyyMMdd
     *
     * @return 当天日期字符串
     */
    public static String getDayKey() {
        // The formatter is a shared static instance, so every caller gets keys in the same
        // yyyyMMdd shape.
        return dayFormat.format(new Date());
    }

    static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * 获取当月日期的字符串表示，格式为yyyyMM
     *
     * @return 当月日期字符串
     */
    public static String getMonthKey() {
        return monthFormat.format(new Date());
    }

    static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    /**
     * 获取当年日期的字符串表示，格式为yyyy
     *
     * @return 当年日期字符串
     */
    public static String getYearKey() {
        return yearFormat.format(new Date());
    }

    static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    /**
     * 获取转发统计信息对象
     *
     * @param context 应用上下文
     * @return 包含转发统计信息的EmailFwdStat对象
     */
    public static EmailFwdStat getFwdStat(Context context) {
        int count = getFwdCountThisMonth(context);
        int fwdCountThisMonth;
        // The variable named fwdCountThisMonth receives the email-check count, which goes to
        // setFwdCheckThisMonth, while count holds the forward total.
        fwdCountThisMonth = getEmailCheckCountThisMonth(context);
        EmailFwdStat stat = new EmailFwdStat();
        stat.setFwdThisMonth(count);
        stat.setFwdCheckThisMonth(fwdCountThisMonth);
        return stat;
    }

    /**
     * 设置当月转发统计计数
     *
     * @param context 应用上下文
     * @param fwdCount 当月转发统计计数
     */
    public static void setFwdCountThisMonth(Context context, int fwdCount) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Overwrites rather than adds, replacing this month's total; the day and year maps and the
        // per-channel monthly counters are left as they are.
        db.putMapEntry(context, "FWD_STAT_BY_MONTH_MAP", getMonthKey(), String.valueOf(fwdCount));
    }

    // Names used by callers elsewhere.
    public static void record(Context context, FwdLog fwdLog) { recordFwdBySms(context, fwdLog); }
    /**
     * record and writeLog both count an SMS forward, addLog an email forward and addForwardLog a
     * net forward; each still feeds the shared totals.
     */
    public static void writeLog(Context context, FwdLog fwdLog) { recordFwdBySms(context, fwdLog); }
    public static void addLog(Context context, FwdLog fwdLog) { recordFwdByEmail(context, fwdLog); }
    public static void addForwardLog(Context context, FwdLog fwdLog) { recordFwdByNet(context, fwdLog); }
    /**
     * increaseCount counts an email check, not a forward.
     */
    public static void increaseCount(Context context) { recordEmailCheck(context); }
    /**
     * Returns the log-table count, not a monthly total.
     */
    public static int getForwardCount(Context context) { return getNetFwdCount(context); }
}
