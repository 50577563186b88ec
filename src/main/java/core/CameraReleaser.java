/*
 * One shared instance remembers the last tracked device, and all three methods lock on it. forget
 * leaves a newer device in place, and release clears the field before freeing, so a failing
 * release leaves nothing held.
 */
package core;

/** Keeps the opened camera device so that release() frees one that is still held. */
public final class CameraReleaser {
    private static final CameraReleaser INSTANCE = new CameraReleaser();
    private CameraProxy.Device device;

    public static CameraReleaser getInstance() {
        return INSTANCE;
    }

    public synchronized void track(CameraProxy.Device device) {
        this.device = device;
    }

    public synchronized void forget(CameraProxy.Device device) {
        if (this.device == device) {
            this.device = null;
        }
    }

    public synchronized void release() {
        if (device != null) {
            CameraProxy.Device held = device;
            device = null;
            try {
                held.camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
