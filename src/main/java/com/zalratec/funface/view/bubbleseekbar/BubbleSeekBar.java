/*
 * Draws the current progress in a filled circle above the thumb, only between the start and the
 * end of a touch drag, and turns raw progress into a fraction for its listener. Both features
 * depend on setOnProgressChangedListener, because it installs the SeekBar listener that sets the
 * dragging flag, so without that call no bubble is drawn.
 */
package com.zalratec.funface.view.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar (0 to 50 unless set otherwise) that shows its value in a bubble over the thumb while
 * it is dragged, and reports changes to its listener.
 */
public class BubbleSeekBar extends AppCompatSeekBar {
    /** Listener of progress changes: onProgressChanged(bar, progress, progress as a fraction of max, fromUser). */
    public static class OnProgressChangedListener {
        public void onProgressChanged(BubbleSeekBar bar, int progress, float normalized, boolean fromUser) {
        }
    }

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The raw android:max attribute is read, so only a layout that gives no max gets 50; a bar
        // built without attributes also gets 50.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null) {
            setMax(50);
        }
        bubblePaint.setColor(0xFFFF4081);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 11 dp in pixels, for example 33 px at density 3, and the bubble radius
        // is taken from it.
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 11);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress 25 of max 50 gives 0.5; a max of 0 reports 0 instead of dividing by
                    // zero.
                    listener.onProgressChanged(BubbleSeekBar.this, progress, getMax() == 0 ? 0f : progress / (float) getMax(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                invalidate();
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragging && getThumb() != null) {
            // Thumb bounds are relative to the padded track, so the left padding is added; the
            // circle of radius r is centred r below the top so it touches the top edge, and the
            // baseline r/3 lower roughly centres the digits.
            float x = getPaddingLeft() + getThumb().getBounds().exactCenterX();
            float r = textPaint.getTextSize();
            canvas.drawCircle(x, r, r, bubblePaint);
            canvas.drawText(String.valueOf(getProgress()), x, r + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
