/*
 * Draws two vertical and two horizontal lines that split the rectangle set by setGrid into thirds,
 * in translucent white 1 dp wide. setGrid does not invalidate, so a new grid appears on the next
 * redraw.
 */
package com.torvavel.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The 3x3 composition grid over the preview rectangle. */
public class SudokuView extends View {
    public final Paint paint = new Paint();
    public int top;
    public int gridWidth;
    public int gridHeight;

    public SudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setGrid(int top, int width, int height) {
        this.top = top;
        this.gridWidth = width;
        this.gridHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setGrid has given a positive size.
        if (gridWidth <= 0 || gridHeight <= 0) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            // Example: for a 1080 x 1440 grid at top 100, the lines fall at x 360 and 720 and at y
            // 580 and 1060.
            float x = gridWidth * i / 3f;
            float y = top + gridHeight * i / 3f;
            canvas.drawLine(x, top, x, top + gridHeight, paint);
            canvas.drawLine(0, y, gridWidth, y, paint);
        }
    }
}
