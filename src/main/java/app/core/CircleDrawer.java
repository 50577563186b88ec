/*
 * Draws one indicator step as two circles of the configured radius. The first is in the base
 * color, centred at (position, coordinateY). The second is in the highlight color, centred at the
 * value's coordinate along the indicator's axis. Values that are not OffsetValue draw nothing.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.draw.data.Orientation;

public class CircleDrawer extends ShapeDrawer {
    public CircleDrawer(Paint paint, IndicatorConfig indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Countable value, int position, int coordinateY) {
        if (value instanceof OffsetValue) {
            int x = ((OffsetValue) value).getCoordinate();
            int color = this.indicator.getBaseColor();
            int colorUnselect = this.indicator.getHighlightColor();
            int radius = this.indicator.getRadius();
            this.paint.setColor(color);
            float radiusFloat = (float) radius;
            canvas.drawCircle((float) position, (float) coordinateY, radiusFloat, this.paint);
            this.paint.setColor(colorUnselect);
            // Horizontal: the coordinate replaces x and y stays coordinateY. Vertical: x stays
            // position and the coordinate becomes y.
            if (this.indicator.getOrientation() == Orientation.HORIZONTAL) {
                canvas.drawCircle((float) x, (float) coordinateY, radiusFloat, this.paint);
            } else {
                canvas.drawCircle((float) position, (float) x, radiusFloat, this.paint);
            }
        }
    }
}
