package app.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the fun-face GL renderers: keeps the surface size and, after each frame, hands the
 * frame's bitmap to the effect waiting for it (setOnBitmapReady). Renderers that compute their
 * picture on the CPU return it from result(); the others hand on the read-back frame.
 */
public class FaceRenderer implements GLSurfaceView.Renderer {
    public interface Effect {
        void accept(Bitmap bitmap);
    }

    public int surfaceWidth;
    public int surfaceHeight;
    private volatile Effect onBitmapReady;

    public void setOnBitmapReady(Effect effect) {
        this.onBitmapReady = effect;
    }

    /** The picture this renderer shows, when it is computed on the CPU; null otherwise. */
    public Bitmap result() {
        return null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Called at the end of a frame: gives the frame to the waiting effect. */
    public void finishFrame() {
        Effect effect = onBitmapReady;
        if (effect != null) {
            Bitmap frame = result();
            effect.accept(frame != null ? frame.copy(Bitmap.Config.ARGB_8888, true) : GlUtils.captureFrame(surfaceWidth, surfaceHeight));
        }
    }
}
