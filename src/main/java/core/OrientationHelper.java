/*
 * Copies the facing and sensor orientation of one camera, looked up by id through the platform
 * Camera API, into a Result the caller supplies, so one holder can be reused across lookups.
 */
package core;

import android.content.Context;
import android.hardware.Camera;

/** Reads a camera's facing and sensor orientation. */
public class OrientationHelper {
    public static class Result {
        public int facing;
        public int orientation;
    }

    public final Context context;

    public OrientationHelper(Context context) {
        this.context = context;
    }

    public void getCameraInfo(int cameraId, Result result) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        result.facing = info.facing;
        result.orientation = info.orientation;
    }
}
