package com.zalratec.funface.view.beautiful;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** The camera screen's flash: a white layer over the preview that fades out when a photo is taken. */
public class BeautifullView extends View {
    public BeautifullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setAlpha(0f);
    }

    public void onPhotoCaptured() {
        animate().cancel();
        setAlpha(0.9f);
        animate().alpha(0f).setDuration(300).start();
    }
}
