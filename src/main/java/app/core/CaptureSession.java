/*
 * Keeps at most one opened camera in a static field shared by open and release. Open first
 * releases any camera already held, then opens the first camera whose facing matches, else camera
 * 0, else returns null.
 */
package app.core;

import android.hardware.Camera;

/** The camera the take-photo screen holds: opened by facing, released when the screen goes. */
public final class CaptureSession {
    private static Camera camera;

    private CaptureSession() {
    }

    public static synchronized Camera open(int wantedFacing) {
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wantedFacing) {
                id = i;
                break;
            }
        }
        // No camera has the wanted facing, so fall back to the first one; a device with only a
        // back camera still gets a camera.
        if (id < 0 && Camera.getNumberOfCameras() > 0) {
            id = 0;
            Camera.getCameraInfo(0, info);
        }
        if (id < 0) {
            return null;
        }
        camera = Camera.open(id);
        return camera;
    }

    public static synchronized void release() {
        if (camera != null) {
            // Stop the preview before releasing, then drop the reference so the next release does
            // nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
