/*
 * Static helpers that read app and device state through the MainApplication instance: overlay
 * permission via reflection on Settings, the version name, a countdown from the stored install
 * time, a query-string builder with fixed app parameters, and reading of asset text. The overlay,
 * version and asset helpers catch their exceptions and return a fallback value instead of
 * throwing.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.torvavel.photoart.comics.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Map;

public class AppInfoUtils {

    public static boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = MainApplication.getInstance();
            try {
                // Settings.canDrawOverlays is looked up by reflection and invoked statically. Any
                // failure in the lookup or the call counts as granted, and so does an API level
                // below 23.
                Method canDraw = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return ((Boolean) canDraw.invoke(Settings.class, context));
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0).versionName;
            // Null and empty version names both come back as an empty string. A failing lookup
            // leaves the initial empty string, so null is never returned.
            if (null == versionName || versionName.length() <= 0) {
                return "";
            } else {
                return versionName;
            }
        } catch (Exception e) {
            return versionName;
        }
    }

    public static long getRemainingCooldown() {
        long firstLaunchTime = AppPrefs.getInstallTime();
        long currentTime = System.currentTimeMillis();
        // Remaining time of a 67000 ms window that starts at the install time, clamped to
        // 0..67000. An install 10000 ms ago gives 57000, and one 80000 ms ago gives 0. An install
        // time later than the current clock would exceed 67000, so it is capped.
        long diffTime = 67000L - (currentTime - firstLaunchTime);

        if (diffTime < 0) {
            return 0;
        } else if (diffTime > 67000L) {
            return 67000L;
        } else {
            return diffTime;
        }
    }

    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        // Each parameter is followed by '&', so the fixed app_id, platform, version, language and
        // private_engin_version pairs follow without a gap. With null or empty params, the query
        // begins directly with app_id.
        sb.append("?");
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
        }
        return sb.append("app_id=")
                .append(MainApplication.getInstance().getPackageName())
                .append("&")
                .append("platform=android&")
                .append("version=")
                .append(getVersionName())
                .append("&")
                .append("language=")
                .append(MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage())
                .append("&")
                .append("private_engin_version=")
                .append(4)
                .toString();
    }

    public static String readAssetText(Context context, String pathInAssert) {
        BufferedReader bufReader = null;
        String text = "";
        String line;
        try {
            bufReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(pathInAssert)));
            // Lines are joined without separators, so the asset's line breaks are lost. On a read
            // failure, the text gathered so far is returned; if the open itself fails, that text
            // is empty.
            while ((line = bufReader.readLine()) != null)
                text += line;
        } catch (Exception e) {
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
        }
        return text;
    }
}
