package com.zalratec.funface.view;

import android.content.Context;
import android.util.AttributeSet;

import app.widget.WordImageView;

/** The camera screen's shutter button; it dims while it cannot be pressed. */
public class RotateButtonView extends WordImageView {
    public RotateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setImageAlpha(clickable ? 255 : 128);
    }
}
