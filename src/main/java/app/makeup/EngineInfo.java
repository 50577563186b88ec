/*
 * Reads integer entries from the application's manifest meta-data; getEngineVersion returns the
 * engine_version entry as a string.
 */
package app.makeup;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torvavel.photoart.comics.MainApplication;

/**
 * Engine Info
 */
public class EngineInfo {
    
    public static int getMetaInt(String key) {
        try {
            Application app = MainApplication.getInstance();
            PackageManager pm = app.getPackageManager();
            Bundle metaData = pm.getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws; like a missing key, which Bundle.getInt
        // also reports as 0, it yields 0.
        return 0;
    }

    public static String getEngineVersion() {
        return String.valueOf(getMetaInt("engine_version"));
    }
}
