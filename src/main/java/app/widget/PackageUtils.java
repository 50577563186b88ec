/*
 * Reports a package as installed only if its ApplicationInfo is found and the file at sourceDir
 * exists.
 */
package app.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean ret = false;
        // A null or empty name returns false without any lookup.
        if (pkgName != null && !"".equals(pkgName))
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so
                // the sourceDir file check decides.
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(pkgName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                if (!TextUtils.isEmpty(appInfo.sourceDir)) {
                    File appFile = new File(appInfo.sourceDir);
                    if (appFile.exists()) {
                        ret = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        // False when the lookup throws NameNotFoundException.
        return ret;
    }
}
