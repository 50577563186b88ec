package com.zalratec.motionstickerlib.cameraui.filter;

import android.content.Context;
import android.util.AttributeSet;

/** The camera's filter item, under the motion-sticker package name; its icon border shows the group colour. */
public class FilterView extends com.torvavel.camera.FilterView {
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconBorderColor(int color) {
        iconView.setBorderColor(color);
    }

    /** Filter items are the strip's own children; any other child is an extra view. */
    public boolean getIsFilter() {
        return true;
    }
}
