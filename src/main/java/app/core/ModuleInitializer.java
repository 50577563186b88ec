package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import java.util.Arrays;
import java.util.HashSet;

/** Starts the app's modules: the settings store and the router with its route classes. */
public final class ModuleInitializer {
    /**
     * The route classes of the app and of ARouter itself. ARouter finds them by scanning the dex
     * files, or, for a version it has seen, from the list it keeps in its preferences; there is no
     * dex to scan here, so the list is handed to it in that form.
     */
    private static final String[] ROUTE_CLASSES = {
            Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$Root$$app",
            Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$Root$$arouterapi",
            Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$Providers$$arouterapi",
    };

    public static void init(Application app) {
        AppSettings.init(app);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(ROUTE_CLASSES)))
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init(app);
    }
}
