/*
 * Holds a focus point and a colour, and onDraw strokes a circle of radius 36 dp there while
 * showing is true. A focus run goes through init, then showStart at the touch point, then
 * showSuccess or showFail to recolour, then clear to hide. Each step invalidates the view so it
 * redraws.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the focus ring: white while focusing, green on success, red on failure. */
public class FocusRenderer extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showing;
    public int centerX;
    public int centerY;
    public int topOffset;
    public boolean mirror;

    public FocusRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke: at density 3.0 the ring line is 9 px wide.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** topOffset is the height above the preview, added to the y of each focus point. */
    public void init(boolean mirror, int topOffset) {
        this.mirror = mirror;
        this.topOffset = topOffset;
        clear();
    }

    public void showStart(int x, int y) {
        centerX = x;
        // Shifts the preview-relative y into this view's coordinates: a tap at y 200 with
        // topOffset 120 is drawn at 320.
        centerY = y + topOffset;
        paint.setColor(Color.WHITE);
        showing = true;
        invalidate();
    }

    public void showSuccess() {
        paint.setColor(Color.GREEN);
        invalidate();
    }

    public void showFail() {
        paint.setColor(Color.RED);
        invalidate();
    }

    public void clear() {
        showing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            // The radius is 36 dp, which is 108 px at density 3.0.
            canvas.drawCircle(centerX, centerY, 36 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
