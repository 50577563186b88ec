package com.torvavel.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import core.LayoutHelper;

/** The frame holding the preview and its overlays. */
public class PreviewFrameLayout extends RelativeLayout {
    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the frame to the screen width at the given aspect ratio, below the top bar when it
     * fits between the bars, else from the top of the screen. Returns the frame's rectangle.
     */
    public Rect layoutPreview(LayoutHelper helper, double aspectRatio, Activity activity) {
        int width = helper.getScreenWidth() > 0 ? helper.getScreenWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * aspectRatio);
        int screenHeight = helper.getScreenHeight() > 0 ? helper.getScreenHeight()
                : activity.getResources().getDisplayMetrics().heightPixels;
        int top = height + helper.getTopMargin() + helper.getBottomBarHeight() <= screenHeight
                ? helper.getTopMargin() : 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            if (params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).topMargin = top;
            }
            setLayoutParams(params);
        }
        return new Rect(0, top, width, top + height);
    }
}
