package com.zalratec.motionstickerlib.cameraui.filter;

import android.content.Context;
import android.util.AttributeSet;

/** The camera's filter strip, under the motion-sticker package name. */
public class PEFilterContainer extends com.torvavel.camera.ui.PEFilterContainer {
    public PEFilterContainer(Context context) {
        super(context);
    }

    public PEFilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
