package core;

import android.content.Context;
import android.hardware.Camera;

/** Opens a camera by id; the device is registered with CameraReleaser. */
public final class CameraOpener {
    public static CameraProxy.Device open(Context context, int id) {
        CameraProxy.Device device = new CameraProxy.Device(Camera.open(id));
        CameraReleaser.getInstance().track(device);
        return device;
    }

    private CameraOpener() {
    }
}
