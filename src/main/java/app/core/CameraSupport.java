package app.core;

import android.hardware.Camera;

/** What the device's cameras allow. */
public final class CameraSupport {
    private CameraSupport() {
    }

    public static boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }
}
