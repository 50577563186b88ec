/*
 * Rotates the text view by the negative of the device orientation, either animated over 200 ms or
 * set at once, and mirrors the selection state through the SelectionListener callback.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.SelectionListener;

/** A text that turns against the device orientation, so it stays readable. */
public class RotateTextView extends TextView implements SelectionListener {
    public int orientation;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation, boolean animation) {
        this.orientation = orientation;
        if (animation) {
            // Animates straight to -orientation: moving from 0 to 270, the text turns through the
            // full 270 degrees rather than the short way.
            animate().rotation(-orientation).setDuration(200L).start();
        } else {
            setRotation(-orientation);
        }
    }

    @Override
    public void onChanged(int i, boolean select) {
        setSelected(select);
    }
}
