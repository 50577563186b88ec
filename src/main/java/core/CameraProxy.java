/*
 * Device holds one opened camera and forwards calls to it, adding a takingPicture flag around
 * capture and, on release, removing itself from CameraReleaser so the shared releaser does not
 * free the same camera again. Parameter reads and updateParameters swallow RuntimeException, while
 * setParameters and the other calls let it through.
 */
package core;

import android.hardware.Camera;

/** Wraps an opened android.hardware.Camera. */
public final class CameraProxy {
    public static class Device {
        public final Camera camera;
        /**
         * True from takePicture until its JPEG callback runs; public, and also read through
         * isTakingPicture.
         */
        public boolean takingPicture;

        public Device(Camera camera) {
            this.camera = camera;
        }

        public Camera getCamera() {
            return camera;
        }

        /** Null when the camera refuses (for example after release). */
        public Camera.Parameters getParameters() {
            try {
                return camera.getParameters();
            } catch (RuntimeException e) {
                return null;
            }
        }

        public void setParameters(Camera.Parameters params) {
            camera.setParameters(params);
        }

        /** Like setParameters, but a refused set is ignored. */
        public void updateParameters(Camera.Parameters params) {
            try {
                camera.setParameters(params);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        public void setDisplayOrientation(int degrees) {
            camera.setDisplayOrientation(degrees);
        }

        public void setPreviewCallback(Camera.PreviewCallback cb) {
            camera.setPreviewCallback(cb);
        }

        public void autoFocus(Camera.AutoFocusCallback cb) {
            camera.autoFocus(cb);
        }

        public void cancelAutoFocus() {
            camera.cancelAutoFocus();
        }

        public boolean isTakingPicture() {
            return takingPicture;
        }

        /** Takes one picture; the last two arguments are kept for the callers and not used. */
        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                Camera.PictureCallback postview, final Camera.PictureCallback jpeg, int a, int b) {
            takingPicture = true;
            // The caller's JPEG callback is wrapped so the flag is cleared before it runs, even
            // when that callback is null.
            Camera.PictureCallback done = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    takingPicture = false;
                    if (jpeg != null) {
                        jpeg.onPictureTaken(data, c);
                    }
                }
            };
            // A null postview chooses the three-callback Camera.takePicture, which passes the
            // wrapped callback as the JPEG one.
            if (postview == null) {
                camera.takePicture(shutter, raw, done);
            } else {
                camera.takePicture(shutter, raw, postview, done);
            }
        }

        public void release() {
            // The camera is released before forget, and forget clears the releaser only if this
            // device is the one it holds.
            camera.release();
            CameraReleaser.getInstance().forget(this);
        }
    }

    private CameraProxy() {
    }
}
