/*
 * Draws count dots centred horizontally, spacing 12 dp apart with a 3 dp radius, through
 * CircleDrawer. Each draw call gets the x of the current page's dot. page is always kept between 0
 * and count - 1.
 */
package com.torvavel.photoart.filterdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.draw.data.Orientation;

import app.core.CircleDrawer;
import app.core.IndicatorConfig;
import app.core.OffsetValue;

/** A row of page dots; the current page's dot is highlighted. */
public class PhotoFilterViewIndicator extends View {
    public int count = 1;
    public int page;
    public final int radius;
    public final int spacing;
    public final CircleDrawer drawer;
    public final OffsetValue selected = new OffsetValue();

    public PhotoFilterViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.round(3 * density);
        spacing = Math.round(12 * density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawer = new CircleDrawer(paint, new IndicatorConfig(Color.LTGRAY, Color.DKGRAY, radius, Orientation.HORIZONTAL));
    }

    public void setIndicatorNum(int count) {
        // count is at least 1, and page is pulled back in range if the list shrinks.
        this.count = Math.max(count, 1);
        page = Math.min(page, this.count - 1);
        invalidate();
    }

    public void setPage(int page) {
        // Clamped: with 5 dots, setPage(7) gives 4 and setPage(-2) gives 0.
        this.page = Math.max(0, Math.min(page, count - 1));
        invalidate();
    }

    public int getPage() {
        return page;
    }

    public final int dotX(int index) {
        // Centres the row. With width 300, count 3 and spacing 24, the dots are at 126, 150 and
        // 174. The half-span uses integer division.
        return getWidth() / 2 - (count - 1) * spacing / 2 + index * spacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selected dot's x is passed with every dot, for the drawer to compare against each
        // position it draws.
        selected.setCoordinate(dotX(page));
        for (int i = 0; i < count; i++) {
            drawer.draw(canvas, selected, dotX(i), getHeight() / 2);
        }
    }
}
