/*
 * Reads the cloud language code from the language_cloud string resource and compares it with fixed
 * codes.
 */
package app.util;

import android.content.Context;

import com.smoother.slimming.eyelid.autobeauty.R;

public class LanguageUtils {
    public static String getCloudLanguage(Context context) {
        // A null context yields zh-CN here, while isChinese returns false for null.
        return context == null ? "zh-CN" : context.getResources().getString(R.string.language_cloud);
    }

    public static boolean isJapanese(Context context) {
        if (context == null) {
            return false;
        }
        return "ja".equals(context.getResources().getString(R.string.language_cloud));
    }

    public static boolean isChinese(Context context) {
        if (context == null) {
            return false;
        }
        return "zh-CN".equals(context.getResources().getString(R.string.language_cloud));
    }
}
