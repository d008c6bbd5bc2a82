package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * AppLogger is a utility class for application logging operations.
 *
 * It writes messages to the Android system log and, when debug mode is enabled,
 * appends them to the debug file kept in the settings store.
 *
 * All methods are static for convenient access without instantiation.
 */
public class AppLogger {
    /**
     * Writes a debug message to the debug file (if debug mode is enabled).
     *
     * This method serves as a convenience wrapper for {@link #logDebugIfOnline(Context, String)}.
     *
     * @param context the application context
     * @param msg the debug message to log
     */
    public static void logDebug(Context context, String msg) {
        logDebugIfOnline(context, msg);
    }

    /**
     * Writes a debug message to the debug file if debug mode is enabled.
     *
     * This method first checks if the message is blank, then verifies if debug mode
     * is enabled. If both conditions are met, it formats the current time and message,
     * and appends them to the debug log file.
     *
     * @param context the application context
     * @param msg the debug message to write to the debug file
     */
    public static void logDebugIfOnline(Context context, String msg) {
        // Any exception here, including one from the debug-mode check, is swallowed, so a logging
        // call never fails its caller.
        try {
            // Blank messages are dropped before the debug-mode lookup, so they cost no settings
            // read.
            if (TextUtils2.isBlank(msg)) {
                return;
            }
            if (DebugUtils.isDebugOn(context)) {
                writeDebugFileAsync(context, msg);
            }
        } catch (Exception e) {
            // 忽略异常
        }

    }

    private static void writeDebugFileAsync(Context context, String msg) {
        // The timestamp is taken on the calling thread before the hand-off, so the entry records
        // when the message was logged, not when the append runs.
        final String timeStr = DateTimeUtils.formatDateTime(System.currentTimeMillis());
        // The lambda writes the msg captured here, not the emitted value, so both must stay the
        // same string.
        io.reactivex.Observable.just(msg)
                .observeOn(Schedulers.newThread())
                .subscribe(message -> {
                    writeDebugFile(context, timeStr, msg, message);
                }, throwable -> logThrowable(throwable));


    }

    /**
     * Logs an error message and associated throwable to the system log.
     *
     * The error message, exception message and stack trace are also passed
     * to {@link #emitLog(String)}.
     *
     * @param msg the error message to log
     * @param e the throwable (typically an exception) to log
     */
    public static void logError(String msg, Throwable e) {
        // With a null throwable nothing is logged at all, not even msg.
        if (e != null) {
            Log.e("EmailZhuan", msg, e);
            String errorMsg = msg + "," + e.getMessage() + "," + stackTraceOf(e);
            emitLog(errorMsg);
        }
    }

    /**
     * Logs an error message and associated throwable to the system log and,
     * if debug mode is enabled, to the debug file.
     *
     * The debug file entry contains the error message, the exception message
     * and the stack trace, and is written asynchronously.
     *
     * @param context the application context
     * @param msg the error message to log
     * @param e the throwable (typically an exception) to log
     */
    public static void logErrorToDb(Context context, String msg, Throwable e) {
        // As in logError, a null throwable suppresses the whole entry.
        if (e != null) {
            Log.e("EmailZhuan", msg, e);
            if (DebugUtils.isDebugOn(context)) {
                // The second callback sends a failed append to logError, which only reaches the
                // system log, so a failing write cannot loop back into the debug file.
                io.reactivex.Observable.just(msg)
                        .observeOn(Schedulers.newThread())
                        .subscribe(message -> writeErrorToDebugFile(context, msg, e, message),
                                throwable -> logThrowable(throwable));
            }
        }
    }

    public static void logInfo(String msg) {
        Log.i("EmailZhuan", msg);
    }

    public static List getNullList() {
        return null;
    }

    private static void writeDebugFile(android.content.Context context, String timeStr, String msg, String message) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Each entry is "time:: msg" plus a newline, which keeps entries one per line.
        db.appendValue(context, "DEBUG_FILE", timeStr + ":: " + msg + "\n", 300);
    }

    private static void writeErrorToDebugFile(Context context, String msg, Throwable e, String message) {
        SettingsStore db = SettingsStore.getInstance(context);
        // Error entries carry no timestamp; the stack trace text ends with a line separator, which
        // divides this entry from the next.
        db.appendValue(context, "DEBUG_FILE", msg + "\n" + e.getMessage()+ "\n" + stackTraceOf(e), 300);
    }

    public static int getDefaultInt() {
        return 0;
    }


    private static void logThrowable(Throwable e) {
        // The message is empty because the throwable carries the details.
        logError("", e);
    }

    /**
     * Renders the full printStackTrace output, including any cause chain, into a string.
     */
    private static String stackTraceOf(Throwable e) {
        StringWriter buffer = new StringWriter();
        PrintWriter writer = new PrintWriter(buffer);
        e.printStackTrace(writer);
        return buffer.toString();
    }

    private static final List<String> recentLogs = new java.util.ArrayList<>();

    // The error entries kept for a debug upload: the last 50.
    private static void emitLog(String msg) {
        synchronized (recentLogs) {
            recentLogs.add(msg);
            if (recentLogs.size() > 50) {
                recentLogs.remove(0);
            }
        }
    }

    public static int getLogCount() {
        synchronized (recentLogs) {
            return recentLogs.size();
        }
    }

    public static List<String> getLogs() {
        synchronized (recentLogs) {
            return new java.util.ArrayList<>(recentLogs);
        }
    }

    // The forms the callers use, on top of the methods above.
    public static void info(Context context, String msg) {
        logInfo(msg);
        logDebugIfOnline(context, msg);
    }

    public static void logInfo(Context context, String msg) {
        info(context, msg);
    }

    public static void debug(Context context, String msg) {
        Log.d("EmailZhuan", String.valueOf(msg));
        logDebugIfOnline(context, msg);
    }

    public static void debug(String msg) {
        Log.d("EmailZhuan", String.valueOf(msg));
    }

    public static void log(String msg) {
        logInfo(msg);
    }

    public static void log(Context context, String msg) {
        info(context, msg);
    }

    public static void log(String msg, Throwable e) {
        logError(msg, e);
    }

    public static void error(String msg, Throwable e) {
        logError(msg, e);
    }

    public static void error(Context context, String msg, Throwable e) {
        logErrorToDb(context, msg, e);
    }

    public static void logError(Context context, String msg, Throwable e) {
        logErrorToDb(context, msg, e);
    }

    public static void warn(String msg) {
        Log.w("EmailZhuan", String.valueOf(msg));
    }

    public static void warn(Context context, String msg) {
        warn(msg);
        logDebugIfOnline(context, msg);
    }
}
