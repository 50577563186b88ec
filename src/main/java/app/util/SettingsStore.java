/*
 * Static getters and setters over the app's private "setting" preferences file, plus one read from
 * a "new_material_status" file. Each setter writes with commit(), which saves synchronously on the
 * calling thread, and each getter supplies its own default for a missing key. The context comes
 * from the application singleton when the class loads. AppPaths and CameraUtils read and write
 * through this class, for example the save folder and the camera rotations.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;

import com.torvavel.camera.util.CameraAttrs;
import com.torvavel.photoart.comics.MainApplication;

import app.makeup.ScreenUtil;

public class SettingsStore {

  public static Context appContext;

  static {
    // If this class loads before the application instance exists, appContext is null and every
    // method below fails.
    appContext = MainApplication.getInstance();
  }

  /**
   * Generic flags are stored under "settings_" plus the numeric key, so key 5 uses settings_5; an
   * unset flag reads as false.
   */
  public static boolean getSetting(int key) {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("settings_" + key, false);
  }

  public static void setSettingInt(int key, int val) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("settings_" + key, val).commit();
  }

  public static void setSettingBool(int key, boolean val) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("settings_" + key, val).commit();
  }

  /**
   * Same key as getSetting, with a caller-supplied default.
   */
  public static boolean getSettingOr(int key, boolean defVal) {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("settings_" + key, defVal);

  }

  public static int getSettingInt(int key, int defVal) {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getInt("settings_" + key, defVal);
  }

  public static void setMosaicNewShown(boolean show) {
    // Numeric suffixes such as 360 here are part of the stored key; changing one makes values
    // already saved unreachable.
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("is_MOSAIC_new_showed" + "360", show).commit();

  }

  public static void setScrawlNewShown(boolean bool) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("is_scrawl_new_showed" + "339", bool).commit();

  }

  public static void setFunctionNew(String version, boolean bool) {
    // The key for version v is "361function_new_v"; isFunctionNew reads the same key and defaults
    // to false.
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("361" + "function_new_" + version, bool).commit();
  }

  public static Boolean isFunctionNew(String version) {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("361" + "function_new_" + version, false);
  }

  public static void setMotuPick(boolean show) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("motu_pick321", show).commit();
  }

  public static void setMotuCameraEnabled(boolean isEnabled) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("motu_camera333", isEnabled).commit();
  }

  public static Boolean isMotuCameraEnabled() {
    // Reads as true until false has been stored.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("motu_camera333", true);
  }

  public static Point[] getPreviewSizes() {
    // The thresholds are 900 and 1280 pixels of screen height: a height of 1280 gives 1000, 1400
    // and 1800, while 2000 gives 1800, 2400 and 3000. Every size is square.
    if (ScreenUtil.screenHeight <= 30 * 30) {
      Point[] point = {new Point(1000, 1000), new Point(840, 840), new Point(1080, 1080)};
      return point;
    } else if (ScreenUtil.screenHeight <= 40 * 32) {
      Point[] point = {new Point(1000, 1000), new Point(1400, 1400), new Point(1800, 1800),};
      return point;
    } else {
      Point[] point = {new Point(1800, 1800), new Point(2400, 2400), new Point(3000, 3000),};
      return point;
    }
  }

  public static int[] getImageSize() {
    Point[] sizes = getPreviewSizes();
    int index;
    try {
      // Index 1, the middle size, is used if reading the index throws. With a screen height of
      // 1280 and index 1, the method returns {1400, 1400}.
      index = getImageSizeIndex();
    } catch (Exception e) {
      e.printStackTrace();
      index = 1;
    }
    return new int[] {sizes[index].x, sizes[index].y};
  }

  public static int getSizeIndex() {
    // A separate older key from img_size_ind; -1 means it is absent.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size_ind", -1);
  }

  public static int getDefaultImageSizeIndex() {
    return 1;
  }

  public static int getImageSizeIndex() {
    SharedPreferences prefs =
        appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);

    // A legacy size_ind of 4 is removed and the default index 1 is saved under img_size_ind, so
    // this branch runs at most once.
    if (prefs.contains("size_ind") && getSizeIndex() == 4) {
      appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
          .remove("size_ind").commit();
      int index = getDefaultImageSizeIndex();
      setImageSizeIndex(index);
      return index;
    }
    int sizeIndex = prefs.getInt("img_size_ind", getDefaultImageSizeIndex());

    // A stored -1 or any value above 2 falls back to 1, which keeps the result within the three
    // sizes.
    if (sizeIndex == -1 || sizeIndex > 2) {
      sizeIndex = getDefaultImageSizeIndex();
    }

    return sizeIndex;
  }

  public static int getEffectRemover() {
    // Reads as 50 when unset.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "effect_remover", 50);
  }

  public static void discardValue(int val) {

  }

  public static void discardIndex(int index) {

  }

  public static void setEffectRemover(int value) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("effect_remover", value).commit();
  }

  public static void setDirectoryIsDefault(boolean isDefault) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("directory_is_default", isDefault).commit();
  }

  public static Boolean isDirectoryDefault() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean(
        "directory_is_default", true);
  }

  public static void setDefaultDirectoryPath(String path) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putString("directory_default_path", path).commit();
  }

  public static String getDefaultDirectoryPath() {
    // When no folder was saved, the album folder from AppPaths is returned;
    // AppPaths.getSaveDirectory checks that the folder exists and resets the setting when it does
    // not.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getString(
        "directory_default_path", AppPaths.getDefaultSaveDir());
  }

  public static void setCameraScreenWidth(int width) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("camera_screen_width_" + "333", width).commit();
  }

  public static int getCameraScreenWidth() {
    // 0 means no width was saved yet; the height getter below works the same way.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "camera_screen_width_" + "333", 0);
  }

  public static void setCameraScreenHeight(int height) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("camera_screen_height_" + "333", height).commit();
  }

  public static int getCameraScreenHeight() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "camera_screen_height_" + "333", 0);
  }

  public static void setImageSizeIndex(int sizeIndex) {
    SharedPreferences.Editor editor =
        appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
    editor.putInt("img_size_ind", sizeIndex);
    editor.commit();
  }

  public static boolean hasPendingCapture() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        .getBoolean("pending_capture", false);
  }

  public static void setPendingCapture(boolean pending) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("pending_capture", pending).commit();
  }

  public static int getCameraSound() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("CAMERA_SOUND",
        1);
  }

  public static int getWaterReflectionAlpha() {
    // -1 means unset, here and for the direction below.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "water_reflection_alpha", -1);
  }

  public static void setWaterReflectionAlpha(int val) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("water_reflection_alpha", val).commit();
  }

  public static int getWaterReflectionDirection() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
        "water_reflection_direction", -1);
  }

  public static void setWaterReflectionDirection(int direction) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt("water_reflection_direction", direction).commit();
  }

  public static boolean isWaterReflectionUse() {
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean(
        "water_reflection_use", true);
  }

  public static void setWaterReflectionUse(boolean val) {
    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putBoolean("water_reflection_use", val).commit();
  }

  public static int getSaveType() {
    int type = appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("SAVE_TYPE", 0);

    // Only 0 and 1 are accepted; any other stored value reads as 0.
    if (type == 0 || type == 1) {
      return type;
    } else {
      return 0;
    }
  }

  public static boolean isNewMaterial(int materialId) {
    // Entries are keyed by the decimal material id, and a material counts as new until false is
    // stored for it.
    return appContext.getSharedPreferences("new_material_status", Context.MODE_PRIVATE).getBoolean(String.valueOf(materialId), true);
  }

  public static int getCameraType() {
    int type = appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("CAMERA_TYPE", 0);
    // A stored 0 means choose automatically: 1 for a device that CameraAttrs marks as legacy or an
    // API level below 8, otherwise 2. Any nonzero stored value is returned as is.
    if (type == 0) {
      if (CameraAttrs.isLegacyDevice() == true || Build.VERSION.SDK_INT < 8) {
        type = 1;

      } else {
        type = 2;
      }
    }
    return type;
  }

  @Deprecated
  public static boolean isLegacyFlag() {
    return false;
  }

  /**
   * 保存相机的旋转值
   */
  public static void saveCameraRotation(boolean isFront, boolean isPreview, int orientation) {

    String orientationKey;
    // There is one key per facing and use (preview or picture). These four strings must stay
    // identical, spelling included, to those in getCameraRotation, or saved values are not found.
    if (isFront && isPreview) {
      orientationKey = "camera_rotate_preview_front";
    } else if (isFront && !isPreview) {
      orientationKey = "camera_rotete_picture_front";
    } else if (!isFront && isPreview) {
      orientationKey = "camera_rotete_preview_back";
    } else {
      orientationKey = "camera_rotete_picture_back";
    }

    appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
        .putInt(orientationKey, orientation).commit();

  }

  /**
   * 返回保存的旋转值，未保存时返回 -1
   */
  public static int getCameraRotation(boolean isFront, boolean isPreview) {

    String orientationKey;
    if (isFront && isPreview) {
      orientationKey = "camera_rotate_preview_front";
    } else if (isFront && !isPreview) {
      orientationKey = "camera_rotete_picture_front";
    } else if (!isFront && isPreview) {
      orientationKey = "camera_rotete_preview_back";
    } else {
      orientationKey = "camera_rotete_picture_back";
    }

    // CameraUtils.getCameraOrientation asks for the preview value and treats -1 as absent.
    return appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(orientationKey,
        -1);
  }
}
