package app.core;

import android.util.Log;

/**
 * The app's log calls. Debug output goes through DebugLog, so it shows only when that is enabled.
 */
public class Logger {
    public static void d(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    /** msg formatted with args (String.format). */
    public static void debug(String tag, String format, Object... args) {
        DebugLog.logDebug(tag, String.format(format, args));
    }

    public static void log(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String msg) {
        Log.w("Logger", msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
