/*
 * A white ring with a blue progress arc whose visibility follows its state. hide sets GONE, and
 * showEmpty resets progress to 0 and shows the ring. setProgress clamps the value to 0..100 and
 * hides the view once the value reaches 100.
 */
package com.teldato.resstore.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download ring of a sticker picker entry: hide() hides it (pack installed), showEmpty() shows the empty ring
 * (pack still to download), setProgress fills it.
 */
public class RingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showEmpty() {
        // Resetting to 0 here means a ring shown again after an earlier download starts with no
        // arc.
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        // Any value of 100 or more is clamped to 100 and hides the ring, so a finished download
        // looks the same as hide().
        setVisibility(this.progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFFFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF2196F3);
        // Clockwise from the top at 3.6 degrees per percent; at 0 only the white ring shows, and
        // 25 gives a quarter arc.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
