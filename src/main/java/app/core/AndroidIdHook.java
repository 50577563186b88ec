/*
 * Intercepts every Settings.Secure.getString call through a Lancet proxy, so the Android ID is
 * handed out only after the user has confirmed the conceal setting in AppPrefs. Once that is
 * allowed, the ID is read from the system, stored in the device-info preferences and served from
 * there on later calls. Other setting names pass through to the system with a debug log. Any
 * exception during the lookup is logged and turns into an empty string.
 */
package app.core;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class AndroidIdHook {
    @Proxy("getString")
    @TargetClass(scope = Scope.ALL, value = "android.provider.Settings$Secure")
    public static String getSecureString(ContentResolver contentResolver, String str) {
        try {
            // Only the android_id name takes the gated, cached path, and every other key is
            // forwarded unchanged.
            if ("android_id".equals(str)) {
                boolean isConfirmConceal = AppPrefs.isConfirmConceal();
                String str2 = "";
                // Until confirm_conceal is true, the system ID is never read and callers get an
                // empty string.
                if (!isConfirmConceal) {
                    return str2;
                }
                String mwAndroidId = AppPrefs.getDeviceInfoValue(AppPrefs.androidIdKey);
                LogUtil.debug("AopHook", "mwAndroidId is :" + mwAndroidId);
                // An empty cached value means nothing was stored yet, so the ID is fetched from
                // the system and saved with commit(), and later calls then skip the system lookup.
                if (TextUtils.isEmpty(mwAndroidId)) {
                    mwAndroidId = Settings.Secure.getString(contentResolver, str);
                    AppPrefs.saveDeviceInfo(AppPrefs.androidIdKey, mwAndroidId);
                }
                return mwAndroidId;
            }
            LogUtil.debug("AopHook", "getString name is :" + str);
            return Settings.Secure.getString(contentResolver, str);
        } catch (Exception e) {
            LogUtil.error("AopHook", "mwAndroidId error :", e);
            return "";
        }
    }
}
