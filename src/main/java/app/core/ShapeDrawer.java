package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws one indicator dot with the given paint and settings. */
public abstract class ShapeDrawer {
    public final Paint paint;
    public final IndicatorConfig indicator;

    public ShapeDrawer(Paint paint, IndicatorConfig indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }

    public abstract void draw(Canvas canvas, Countable value, int position, int coordinateY);
}
