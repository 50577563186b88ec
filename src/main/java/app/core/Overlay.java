package app.core;

import android.content.Context;
import android.opengl.GLES20;

/** The face warp renderer's last pass: draws the offscreen picture to the screen. */
public abstract class Overlay {
    protected final LandmarkSet face;
    private final int program;

    protected Overlay(Context context, LandmarkSet face) {
        this.face = face;
        program = GlUtils.createProgram(GlUtils.QUAD_VERTEX, GlUtils.QUAD_FRAGMENT);
    }

    /** Draws texture over the viewport; flip is for textures already upright. */
    public void draw(int texture, boolean flip) {
        GlUtils.drawTexture(program, texture, 1f);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }
}
