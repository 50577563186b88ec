package app.core;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The old-age preview's last pass: draws the offscreen picture (photo with the aged face) to the
 * screen. The face it was made for and the current strength are kept with it.
 */
public class MaskRenderer {
    private final int program;
    public final FaceModel face;
    public float strength = 1f;

    public MaskRenderer(Context context, FaceModel face) {
        this.face = face;
        program = GlUtils.createProgram(GlUtils.QUAD_VERTEX, GlUtils.QUAD_FRAGMENT);
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** Draws texture over the viewport; flip is for textures already upright. */
    public void draw(int texture, boolean flip) {
        GlUtils.drawTexture(program, texture, 1f);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
