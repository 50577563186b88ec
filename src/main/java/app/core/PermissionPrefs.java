/*
 * Keeps two boolean flags, camera_pending and storage_pending, in a private SharedPreferences
 * file, reached through one lazily built shared instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.photoart.comics.MainApplication;

/** Remembers whether the camera and storage permissions are still to be asked for. */
public final class PermissionPrefs {
    private static PermissionPrefs instance;
    private final SharedPreferences prefs;

    private PermissionPrefs(Context context) {
        prefs = context.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context comes from
     * MainApplication.getInstance(), which must already be set before the first call.
     */
    public static synchronized PermissionPrefs getInstance() {
        if (instance == null) {
            instance = new PermissionPrefs(MainApplication.getInstance());
        }
        return instance;
    }

    public void setCameraRequestPending(boolean pending) {
        // apply() writes to disk in the background, but reads of these prefs see the new value at
        // once.
        prefs.edit().putBoolean("camera_pending", pending).apply();
    }

    public void setStorageRequestPending(boolean pending) {
        prefs.edit().putBoolean("storage_pending", pending).apply();
    }
}
