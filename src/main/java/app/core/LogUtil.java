/*
 * Static logging helpers: four methods with different names send debug output through
 * DebugLog.logDebug, while the two error methods always write straight to Log.e.
 */
package app.core;

import android.util.Log;

/** Debug logging under the app's switch ({@link DebugLog#debugEnabled}); errors always log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        // Whether this prints at all is left to DebugLog.logDebug.
        DebugLog.logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void print(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
