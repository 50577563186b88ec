/*
 * Shows the camera's preview on this surface and registers itself for its holder's callbacks. The
 * preview starts when the surface is created, restarts when the surface changes and stops when the
 * surface is destroyed.
 */
package app.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Shows a camera's preview: the preview starts when the surface exists and stops when it goes. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nowhere to show the preview, so the change is ignored.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets the display be set again on the changed surface before the
            // preview restarts.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
