/*
 * A ring with three looks, kept by two fields. With progress at -1 and loading false, only the
 * grey ring shows. startLoading adds a fixed 45-degree green segment from the top, and setProgress
 * draws a green arc in proportion to the percent. Every change of state calls invalidate so the
 * ring redraws.
 */
package com.teldato.resstore.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Round download button of a store pack: an empty ring, a spinning start, then the progress arc. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = -1;
    private boolean loading;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to pixels for the screen's density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    public void reset() {
        progress = -1;
        loading = false;
        invalidate();
    }

    public void startLoading() {
        loading = true;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps the value to 0..100 and leaves the loading look.
        this.progress = Math.max(0, Math.min(100, progress));
        loading = false;
        invalidate();
    }

    /**
     * Returns -1 before any progress has been set or after reset.
     */
    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the ring's outer half inside the view's bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF4CAF50);
        if (loading) {
            canvas.drawArc(oval, -90, 45, false, paint);
        } else if (progress >= 0) {
            // Starts at the top (-90) and goes clockwise at 3.6 degrees per percent, so 50 gives
            // 180 degrees, a half ring.
            canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        }
    }
}
