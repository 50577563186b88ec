package app.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A fun-face renderer whose picture is computed on the CPU (result()): it draws that picture on the
 * GL surface as one textured quad, then hands the frame on.
 */
public abstract class PictureRenderer extends FaceRenderer {
    private int program;
    private int texture;

    @Override
    public abstract Bitmap result();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        program = GlUtils.createProgram(GlUtils.QUAD_VERTEX, GlUtils.QUAD_FRAGMENT);
        texture = 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (texture == 0) {
            texture = GlUtils.loadTexture(result());
        }
        GlUtils.drawTexture(program, texture, 1f);
        finishFrame();
    }

    public void release() {
        GlUtils.deleteTexture(texture);
        GLES20.glDeleteProgram(program);
    }
}
