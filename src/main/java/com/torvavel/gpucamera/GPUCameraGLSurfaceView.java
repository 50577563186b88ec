/*
 * Adds resizeView to a GLSurfaceView; it writes a new width and height into the view's existing
 * layout params.
 */
package com.torvavel.gpucamera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** The GL surface the preview filters render into; sized to the camera's preview. */
public class GPUCameraGLSurfaceView extends GLSurfaceView {
    public GPUCameraGLSurfaceView(Context context) {
        super(context);
    }

    public GPUCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resizeView(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // setLayoutParams is skipped when the size is unchanged, which avoids a needless layout
        // pass. When there are no params yet, the call does nothing.
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
