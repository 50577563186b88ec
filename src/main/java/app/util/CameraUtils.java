/*
 * Picks camera ids and works out rotation angles for the legacy android.hardware.Camera API.
 * getCameraOrientation first uses a preview rotation saved in SettingsStore. If none is saved, it
 * computes one from the sensor orientation through findCameraId and getDisplayOrientation, and a
 * device preset from CameraAttrs takes precedence over the computed value. The save methods write
 * the values that it and getSavedCameraRotation read back.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.torvavel.camera.util.CameraAttrs;

public class CameraUtils {

  /**
   * Returns the first camera facing the requested way, otherwise the first camera facing the other
   * way, otherwise -1 when there are none; asking for front on a device with only a back camera at
   * index 0 gives 0.
   */
  public static int findCameraId(boolean front) {
    int frontIndex = -1;
    int backIndex = -1;
    int cameraCount = Camera.getNumberOfCameras();
    Camera.CameraInfo[] info = new Camera.CameraInfo[cameraCount];
    for (int i = 0; i < cameraCount; i++) {
      info[i] = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info[i]);
    }
    for (int i = 0; i < cameraCount; i++) {
      if (backIndex == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        backIndex = i;
      } else if (frontIndex == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        frontIndex = i;
      }
    }
    if (frontIndex != -1 && front) {
      return frontIndex;
    }
    if (backIndex != -1 && !front) {
      return backIndex;
    }
    if (front && frontIndex == -1) {
      return backIndex;
    }
    if (frontIndex != -1) {
      return frontIndex;
    }
    return backIndex;
  }

  public static int getDisplayOrientation(int degrees, int cameraId) {
    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(cameraId, info);
    int result;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Front cameras are mirrored, so the angle is inverted: sensor 270 with degrees 0 gives 270,
      // then (360 - 270) % 360 = 90.
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      // Adding 360 keeps the value non-negative: back sensor 90 with degrees 180 gives (90 - 180 +
      // 360) % 360 = 270.
      result = (info.orientation - degrees + 360) % 360;
    }
    return result;
  }

  public static int getDisplayRotation(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        return 0;
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
    }
    return 0;
  }

  public static int getCameraOrientation(Context context, boolean isFront) {
    int cameraRotation = SettingsStore.getCameraRotation(isFront, true);
    // -1 means no preview rotation was saved for this facing.
    if (cameraRotation != -1) {
      return cameraRotation;
    }
    // 90 is kept when no camera is found or the lookup throws before assigning; an exception after
    // the computed value keeps that value.
    int result = 90;
    try {
      if (Build.VERSION.SDK_INT >= 9) {
        int cameraId = findCameraId(isFront);
        if (cameraId != -1) {
          result = getDisplayOrientation(0, cameraId);
        }
      }
      if (CameraAttrs.hasPresetOrientation() == true) {
        result = CameraAttrs.presetOrientation;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static int getSavedCameraRotation(Context context, boolean isFront) {
    return SettingsStore.getCameraRotation(isFront, false);
  }

  public static void savePictureRotation(Context context, boolean isFront, int rotation) {
    SettingsStore.saveCameraRotation(isFront ? true : false, false, rotation);
  }

  public static void savePreviewRotation(Context context, boolean isFront, int rotation) {
    SettingsStore.saveCameraRotation(isFront ? true : false, true, rotation);
  }
}
