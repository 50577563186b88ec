/*
 * Static camera helpers: lookups by facing, orientation and JPEG rotation arithmetic, focus and
 * metering support checks, and the matrix that maps driver area coordinates onto the preview.
 * Several methods hand straight to inherited app.util.CameraUtils overloads.
 */
package core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;

import java.util.List;

import app.core.CameraSettings;
import app.util.SettingsStore;

/** Camera helpers of the GPU camera page, over app.util.CameraUtils. */
public class CameraUtils extends app.util.CameraUtils {

    public static boolean hasCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public static int getCameraId(boolean front) {
        return findCameraId(front);
    }

    /** The preview orientation, taking the one saved by the camera correction first. */
    public static int getDisplayOrientation(OrientationHelper helper, Activity activity, boolean front) {
        // The helper argument is not read; this forwards to the inherited activity-and-facing
        // overload.
        return getCameraOrientation(activity, front);
    }

    public static SharedPreferences getCameraPreferences(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The picture rotation saved by the camera correction (its index 0-3 in degrees), else the sensor orientation. */
    public static int getCameraOrientation(SharedPreferences prefs, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The prefs argument is not read; the camera id only supplies the facing and the sensor
        // orientation. A saved index of 3 gives 270 degrees, and -1 means nothing was saved.
        int saved = SettingsStore.getCameraRotation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, false);
        return saved != -1 ? saved * 90 : info.orientation;
    }

    /** JPEG rotation for a device turned orientationIndex quarter turns. */
    public static int getJpegRotation(Activity activity, boolean front, int orientationIndex, int compensation) {
        // Front cameras subtract the turn and back cameras add it: compensation 270 with index 1
        // gives 180 for the front and 0 for the back. The +360 keeps the front result non-negative
        // for index 0 to 3 and compensation 0 to 359.
        int degrees = orientationIndex * 90;
        if (front) {
            return (compensation - degrees + 360) % 360;
        }
        return (compensation + degrees) % 360;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        return params.getMaxNumFocusAreas() > 0 && modes != null
                && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    /**
     * Rounds to a multiple of 90, keeping the previous value until the device has turned 50
     * degrees away from it.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        // Normalises any input to 0..359, for example -30 to 330.
        orientation = ((orientation % 360) + 360) % 360;
        boolean change;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            change = true;
        } else {
            // Distance is measured the short way round, so 350 against 0 is 10 and 0 is kept. With
            // history 90, a reading of 130 (40 away) keeps 90, while 140 (50 away) rounds to (140
            // + 45) / 90 * 90 = 180; 350 with unknown history gives 360, which the modulo maps to
            // 0.
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 50;
        }
        if (change) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static int clamp(int x, int min, int max) {
        return x > max ? max : (x < min ? min : x);
    }

    public static void toRect(RectF rectF, Rect rect) {
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /** Maps driver coordinates (-1000..1000) to view coordinates of a width x height preview. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int width, int height) {
        // The steps apply in order: mirror x, rotate, scale the 2000-wide driver range to the
        // view, then move the origin to the centre. Unmirrored at 0 degrees in a 1000 x 2000 view,
        // driver point (1000, 1000) becomes (500, 1000) and then (1000, 2000), the bottom-right
        // corner.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
    }

    public static int getDisplayOrientation(CameraSettings settings) {
        return getDisplayOrientation(settings.displayRotation, settings.cameraId);
    }
}
