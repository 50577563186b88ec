package com.zalratec.funface.gl;

import android.content.Context;

/** The face crop's GL surface (OpenGL ES 2), drawn on request only once its renderer is set. */
public class FFCropSurfaceView extends FFBaseSurfaceView {
    public FFCropSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
