package com.zalratec.funface.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** The see-through GL surface the fun-face effects draw on, stacked over the photo. */
public class FFBaseSurfaceView extends GLSurfaceView {
    public FFBaseSurfaceView(Context context) {
        this(context, null);
    }

    public FFBaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
    }
}
