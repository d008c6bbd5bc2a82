package app.service;

import com.brirodor.emailfwd.utils.AppLogger;

import java.util.Map;

/**
 * Event log for user actions (setting changes and the like); it writes to the app log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void logInfo(String event) {
        AppLogger.logInfo(event);
    }

    public static void info(String msg) {
        AppLogger.logInfo(msg);
    }

    public static void error(String event, String msg, Throwable e) {
        AppLogger.logError(event + ": " + msg, e);
    }

    public static void logExtras(String event, Map<String, String> extras) {
        AppLogger.logInfo(event + " " + extras);
    }
}
