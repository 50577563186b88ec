/*
 * Uploads a bitmap as a GL texture and draws it with a full-quad program, reusing the texture
 * while the same bitmap object keeps coming in.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/** Draws the photo over the whole (offscreen) viewport: the old-age preview's base layer. */
public class EffectRenderer {
    private final int program;
    private int texture;
    private Bitmap uploaded;

    public EffectRenderer(Context context) {
        program = GlUtils.createProgram(GlUtils.QUAD_VERTEX, GlUtils.QUAD_FRAGMENT);
    }

    public void draw(Bitmap bitmap) {
        // Compares references only, so pixels changed inside the same bitmap object are not
        // uploaded again.
        if (bitmap != uploaded) {
            GlUtils.deleteTexture(texture);
            texture = GlUtils.loadTexture(bitmap);
            uploaded = bitmap;
        }
        GlUtils.drawTexture(program, texture, 1f);
    }

    public void release() {
        GlUtils.deleteTexture(texture);
        GLES20.glDeleteProgram(program);
    }
}
