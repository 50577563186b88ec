/*
 * Static accessors over several SharedPreferences files, chiefly "setting", plus "global_config",
 * "effect_setting", "effect_setting_unlock_apps" and "new_material_status". init must run first,
 * because every preference accessor reads the static context. Getters supply a fixed fallback when
 * a key is absent. Some setters write with apply (asynchronous) and most with commit
 * (synchronous). The export size comes from getPreviewSizes, which picks a set by screen height,
 * indexed by getImageSizeIndex, which also migrates the older "size_ind" key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.torvavel.photoart.material.utils.ProductType;

import app.util.AppPaths;

import java.util.Set;

public class AppSettings {

    /**
     * Holds the application context rather than the one passed in, so a short-lived Activity is
     * not kept alive by this static field.
     */
    public static Context context;

    public static void init(Context context) {
        AppSettings.context = context.getApplicationContext();
    }

    /**
     * Uses -1 as a sentinel for a missing "key_old_pkg_ver", so a stored -1 also counts as a first
     * launch.
     */
    public static boolean isFirstLaunch() {
        return context.getSharedPreferences("global_config", Context.MODE_PRIVATE)
                .getInt("key_old_pkg_ver", -1)
                == -1;
    }

    /**
     * Returns {width, height} of the chosen preview size; e.g. on a screen taller than 1280 with
     * stored index 2 the result is {3000, 3000}. If reading the index throws, index 1 is used
     * instead.
     */
    public static int[] getImageSize() {
        Point[] previewSizes = getPreviewSizes();
        int size;
        try {
            size = getImageSizeIndex();
        } catch (Exception e) {
            e.printStackTrace();
            size = 1;
        }
        return new int[]{previewSizes[size].x, previewSizes[size].y};
    }

    /**
     * Index 1 is the middle of the three sizes, e.g. 1400x1400 on screens up to 1280 pixels tall.
     */
    public static int getDefaultSizeIndex() {
        return 1;
    }

    @Deprecated
    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * Builds a new array of three square sizes on each call; a screen height of 1280 or less
     * selects the smaller set.
     */
    public static Point[] getPreviewSizes() {
        if (DeviceInfo.screenHeight <= 1280) {
            return new Point[]{new Point(1000, 1000), new Point(1400, 1400), new Point(1800, 1800)};
        } else {
            return new Point[]{new Point(1800, 1800), new Point(2400, 2400), new Point(3000, 3000)};
        }
    }

    /**
     * Once set, the flag stays true; no method here clears it.
     */
    public static void setBodyReshapeGuideShown() {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("b_r_p", true).apply();
    }

    public static boolean isBodyReshapeGuideShown() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("b_r_p", false);
    }

    /**
     * Each reshape type gets its own key, e.g. type "waist" is stored as "body_reshape_waist",
     * with a default of 25.
     */
    public static int getBodyReshapeValue(String type) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("body_reshape_" + type, 25);
    }

    public static void setBodyReshapeValue(String type, int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("body_reshape_" + type, value).apply();
    }

    /**
     * Reads from the separate "effect_setting" file, and the caller chooses the fallback.
     */
    public static boolean getEffectSetting(String key, boolean defValue) {
        return context.getSharedPreferences("effect_setting", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Returns null when the key is absent, so callers must check before iterating.
     */
    public static Set<String> getUnlockApps(String key) {
        return context.getSharedPreferences("effect_setting_unlock_apps", Context.MODE_PRIVATE)
                .getStringSet(key, null);
    }

    /**
     * The key is prefixed with "361function_new_", and the same prefix must be used by
     * getFunctionNewFlag to read it back.
     */
    public static void setFunctionNewFlag(String key, boolean value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("361function_new_" + key, value)
                .commit();
    }

    /**
     * Returns a boxed Boolean that defaults to false for keys never written.
     */
    public static Boolean getFunctionNewFlag(String key) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("361function_new_" + key, false);
    }

    public static void setDirectoryIsDefault(boolean value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("directory_is_default", value)
                .commit();
    }

    /**
     * Defaults to true, so the directory counts as the default one until
     * setDirectoryIsDefault(false) is called.
     */
    public static Boolean isDirectoryDefault() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("directory_is_default", true);
    }

    public static void setLongLegGuideShown(boolean value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("is_long_leg_guide_showed321", value)
                .commit();
    }

    public static Boolean isLongLegGuideShown() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("is_long_leg_guide_showed321", false);
    }

    public static void setMotuPick(boolean isPicked) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("motu_pick321", isPicked)
                .commit();
    }

    public static void setRedEyeRemove(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putInt("redeyeremove", value)
                .commit();
    }

    /**
     * Falls back to 25 when the value has never been saved.
     */
    public static int getRedEyeRemove() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("redeyeremove", 25);
    }

    public static void setDefaultDirectoryPath(String path) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putString("directory_default_path", path)
                .commit();
    }

    /**
     * When no path is stored, AppPaths.getDefaultSaveDir() is evaluated on each call as the
     * fallback.
     */
    public static String getDefaultDirectoryPath() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("directory_default_path", AppPaths.getDefaultSaveDir());
    }

    public static void setSelectedWatermark(String selectedWatermark) {
        // Passing null to putString removes the key, so null is stored as "" to keep the key
        // present.
        if (selectedWatermark == null) {
            selectedWatermark = "";
        }
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putString("motu_selected_watermark", selectedWatermark)
                .commit();
    }

    /**
     * Only 0 and 1 are accepted; any other stored value, e.g. 5, is reported as 0 without
     * rewriting the preference.
     */
    public static int getSaveType() {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int value = prefs.getInt("SAVE_TYPE", 0);
        if (value == 0 || value == 1) {
            return value;
        } else {
            return 0;
        }
    }

    /**
     * True when either frame product type has a positive count under its "<typeName>_count" key.
     */
    public static boolean hasFrameCount() {
        return getCount(ProductType.FRAME_HV.getTypeName()) > 0
                || getCount(ProductType.FRAME_N.getTypeName()) > 0;
    }

    /**
     * The key is the package name plus "_count", e.g. "abc" reads "abc_count", with a default of
     * 0.
     */
    public static int getCount(String pkg) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(pkg + "_count", 0);
    }

    public static int getNewItemCount(String pkg) {
        return getCount(pkg);
    }

    public static boolean hasNewItems() {
        return hasFrameCount();
    }

    /**
     * Stores an empty string under the type name plus "_effect_new_download_showed".
     */
    public static void markEffectNewDownloadShown(ProductType productType) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString(productType.getTypeName() + "_effect_new_download_showed", "").commit();
    }

    /**
     * Keys are the decimal position, e.g. position 3 reads key "3", and a default of true makes
     * unrecorded positions count as new.
     */
    public static boolean isNewMaterial(int position) {
        return context.getSharedPreferences("new_material_status", Context.MODE_PRIVATE).getBoolean(String.valueOf(position), true);
    }

    public static void setImageSizeIndex(int index) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt("img_size_ind", index);
        editor.commit();
    }

    /**
     * If the legacy "size_ind" key holds 4, it is deleted and the default index 1 is written to
     * "img_size_ind" and returned. Otherwise the stored "img_size_ind" is read, and -1 or anything
     * above 2 yields 1 without rewriting the preference; e.g. a stored 3 returns 1.
     */
    public static int getImageSizeIndex() {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        if (prefs.contains("size_ind") && getSizeIndex() == 4) { // an old size index of 4 is replaced by the default one
            context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().remove("size_ind").commit();
            int imageSizeIndex = getDefaultSizeIndex();
            setImageSizeIndex(imageSizeIndex);
            return imageSizeIndex;
        } else {
            int index = prefs.getInt("img_size_ind", getDefaultSizeIndex());
            if (index == -1 || index > 2) {
                return getDefaultSizeIndex();
            }
            return index;
        }
    }

    /**
     * Returns -1 when the legacy key is absent.
     */
    public static int getSizeIndex() {
        return context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).getInt("size_ind", -1);
    }

    public static void setSkinSmooth(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().
                putInt("skinsmooth", value).commit();
    }

    public static int getSkinSmooth() {
        return context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).getInt("skinsmooth", 25);
    }

    public static void setThin(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().
                putInt("thin", value).commit();
    }

    public static int getThin() {
        return context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).getInt("thin", 25);
    }

    public static void setSkinWhite(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().
                putInt("skinwhite", value).commit();
    }

    public static void setEyeEnlarge(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().
                putInt("eyeenlarge", value).commit();
    }

    /**
     * The default is 75, unlike the 25 used by the other beauty levels.
     */
    public static int getSkinWhite() {
        return context.getSharedPreferences("setting",

                Context.MODE_PRIVATE).getInt("skinwhite", 75);
    }

    public static void setAutoBeautyLevel(int value) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit()
                .putInt("autobeautylevel_306", value)
                .commit();
    }

    /**
     * Falls back to level 2 when nothing has been stored under "autobeautylevel_306".
     */
    public static int getAutoBeautyLevel() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getInt("autobeautylevel_306", 2);
    }
}
