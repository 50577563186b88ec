/*
 * Logs only when debugEnabled is true, at info level on devices whose manufacturer reports HUAWEI
 * and at debug level elsewhere.
 */
package app.core;

import android.os.Build;
import android.util.Log;

public class DebugLog {
    public static boolean debugEnabled = false;
    public static boolean huaweiamp = Build.MANUFACTURER.toUpperCase().equals("HUAWEI");

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            if (huaweiamp) {
                Log.i(tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    }
}
