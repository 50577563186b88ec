package com.torvavel.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.core.SelectionListener;
import app.widget.WordImageView;

/** An image button that turns against the device orientation, so its icon stays upright. */
public class RotateImageView extends WordImageView implements SelectionListener {
    public int orientation;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** orientation is the device's rotation in degrees. */
    public void setOrientation(int orientation, boolean animation) {
        this.orientation = orientation;
        float target = -orientation;
        if (animation) {
            float current = getRotation();
            // Turn the short way round.
            float delta = ((target - current) % 360 + 540) % 360 - 180;
            animate().rotation(current + delta).setDuration(200L).start();
        } else {
            setRotation(target);
        }
    }

    @Override
    public void onChanged(int i, boolean select) {
        setSelected(select);
    }
}
