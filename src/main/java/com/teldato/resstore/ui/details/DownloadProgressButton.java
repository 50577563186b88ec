/*
 * A TextView that paints a translucent fill behind its text, but only while state is 1. The caller
 * supplies all the text. setProgressText appends the clamped percent, and setState changes only
 * the drawing, so any other state shows just the text.
 */
package com.teldato.resstore.ui.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Download button of a material: state 0 download, 1 downloading (with a progress fill and
 * percentage), 3 apply.
 */
public class DownloadProgressButton extends TextView {
    private final Paint progressPaint = new Paint();
    private int state;
    private int progress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressPaint.setColor(0x6642A5F5);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /**
     * For example, ("Downloading ", 42) shows "Downloading 42%", and a value of 130 shows 100%.
     */
    public void setProgressText(String text, int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text + this.progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            // The fill is drawn before super.onDraw so the text sits on top; at progress 42 it
            // covers the left 42% of the width.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
