/*
 * Builds the app's file paths: a private tree under the app-specific external Pictures folder
 * (root, .temp, cache, material) and a public album folder Pictures/<app name>/. The fixed paths
 * are computed once when the class loads. getSaveDirectory chooses between the album and a folder
 * stored in SettingsStore, and resets that setting when the stored folder no longer exists.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;

import com.torvavel.photoart.comics.MainApplication;
import com.umeng.umzid.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPaths {

  public static final String appName;
  public static final String appPicturesDir;
  public static final String publicPicturesDir;
  public static final String albumDir;
  public static final String materialDir;

  static {
    // Runs once at class load and needs the application instance to exist, because the app name
    // and the app-specific folder come from it.
    appName = MainApplication.getInstance().getString(R.string.app_name);
    appPicturesDir = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator;
    publicPicturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    albumDir = publicPicturesDir + File.separator + appName + File.separator;
    materialDir = appPicturesDir + "material/";
    String faceStar = appPicturesDir + ".temp/facestar.jpg";
  }

  public static String getAppName() {
    return appName;
  }

  public static String getCacheDir() {
    return getTempDir() + "/cache/";
  }

  public static String getCachedFilePath(String name) {
    // The file name is the string's hash, so "a" maps to 97.jpg; different names may share a hash,
    // and a negative hash gives a name starting with a minus sign.
    name = name.hashCode() + ".jpg";
    return getCacheDir() + name;
  }

  public static String generateImageName() {
    // Resolution is one second: IMG_ plus 14 digits (year, month, day, hour, minute, second), so
    // two calls in the same second return the same name.
    Date nowTime = new Date(System.currentTimeMillis());
    SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");
    String tempFileName = "IMG_" + sdformat.format(nowTime);
    return tempFileName;
  }

  /**
   * @return 当前保存路径 ， 可设置的默认
   */
  public static String getSaveDirectory() {
    String des;
    if (SettingsStore.isDirectoryDefault()) {
      // 默认路径
      des = getDefaultSaveDir();
    } else {
      // 放在设置的路径
      File file = new File(SettingsStore.getDefaultDirectoryPath());
      if (file.exists() && file.isDirectory()) {
        des = SettingsStore.getDefaultDirectoryPath();

      } else {
        // 设置的路径不存在 恢复默认路径
        SettingsStore.setDirectoryIsDefault(true);
        SettingsStore.setDefaultDirectoryPath(getDefaultSaveDir());
        des = getDefaultSaveDir();
      }
    }
    return des;
  }

  public static String getMaterialDir() {
    return materialDir;
  }

  public static String getMaterialTempDir() {
    return appPicturesDir + ".temp/material/";
  }

  public static String getPicturesRelativePath() {
    return Environment.DIRECTORY_PICTURES + File.separator + appName + File.separator;
  }

  /**
   * 获取默认 SD 存储路径
   */
  public static String getDefaultSaveDir() {
    return albumDir;
  }

  public static String getRootDir() {
    return appPicturesDir;
  }

  public static String getTempDir() {
    // Creates .temp on every call if it is absent, so callers such as getCacheDir get an existing
    // parent.
    String tempDir = appPicturesDir + ".temp/";
    File picDir = new File(tempDir);
    if (!picDir.exists()) {
      picDir.mkdirs();
    }
    return tempDir;
  }

  public static String getParentDirectory(String filePath) {
    if (TextUtils.isEmpty(filePath))
      return filePath;

    String pubPrefix = publicPicturesDir;
    String pubRepPrefix = Environment.DIRECTORY_PICTURES;
    // A path in the public Pictures tree is rewritten to start with the bare Pictures name, so
    // publicPicturesDir/App/a.jpg becomes Pictures/App/a.jpg and the result below is
    // Pictures/App/.
    if (filePath.startsWith(pubPrefix)) {
      filePath = filePath.replaceAll(pubPrefix, pubRepPrefix);
    }

    // The trailing slash is kept; a path with no slash, or with its only slash at index 0, is
    // returned whole.
    int idx = filePath.lastIndexOf("/");
    return idx > 0 ? filePath.substring(0, idx + 1) : filePath;
  }
}
