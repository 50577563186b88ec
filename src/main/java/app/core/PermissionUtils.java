/*
 * Answers runtime-permission questions against the MainApplication context and reports a
 * permission snapshot to analytics. isGranted is the shared check: every API level below 23 counts
 * as granted, so the list, camera and storage helpers give permissive answers on older devices.
 * getMissingPermissions and needsRationale both go through it.
 */
package app.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.torvavel.photoart.comics.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi only affects lint; the SDK checks inside the methods are what guard the calls at run
 * time.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {
    public static String[] getMissingPermissions(String[] requiredPermissions) {
        List<String> missingPermissions = new ArrayList<>();
        // The input order is kept. A null array throws, and an empty one gives an empty result.
        for (String requiredPermission : requiredPermissions) {
            if (!isGranted(requiredPermission)) {
                missingPermissions.add(requiredPermission);
            }
        }
        return toArray(missingPermissions);
    }

    public static boolean hasCameraAndStorage() {
        return isGranted(Manifest.permission.CAMERA) && hasStorageAccess();
    }

    public static boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(MainApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStorageAccess() {
        boolean canWrite = isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage access needs write permission on every level, and read permission as well from
        // API 16 on.
        if (Build.VERSION.SDK_INT >= 16) {
            return canWrite && isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return canWrite;
    }

    public static String[] toArray(List<String> permissions) {
        if (permissions == null) {
            return new String[0];
        }
        String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionArray[i] = permissions.get(i);
        }
        return permissionArray;
    }

    public static void reportPermissionState(Context context) {
        try {
            Context appContext = context.getApplicationContext();

            JSONObject psJson = new JSONObject();
            // Values are the raw checkSelfPermission results, 0 for granted and -1 for denied,
            // except alrt, which is a boolean.
            psJson.put("cam", ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA));
            psJson.put("strg_w", ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            psJson.put("strg_r", ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE));
            // The short-circuit keeps Settings.canDrawOverlays, added in API 23, from being called
            // on older levels.
            psJson.put("alrt", Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
            psJson.put("rec_aud", ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO));

            // Analytics2 is initialised with the given context before the report is sent. A
            // JSONException while building the object skips the report entirely.
            Analytics2.init(context);
            Analytics2.reportJson("cpsr", psJson);
        } catch (JSONException ignored) {
        }

    }

    /**
     * Returns true as soon as one permission is both missing and has no rationale to show. An empty
     * array gives false.
     */
    public static boolean needsRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // isGranted runs first, so the rationale query is made only for missing permissions.
            if (!isGranted(permission) && !PermissionCompat.shouldShowRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
