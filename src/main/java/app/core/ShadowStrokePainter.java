/*
 * Configures a brush whose outer paint is white with a white shadow layer of radius 10, and whose
 * inner paint is narrower and carries the selectable colour.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * 绘制笔
 */
public class ShadowStrokePainter extends BrushPainter {
    public ShadowStrokePainter(Canvas canvas, ImageView imageView, Bitmap smearBmp, ImageInfo info) {
        super(canvas, imageView, smearBmp, info);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(10, 0, 0, Color.WHITE);
        paint.setStrokeWidth(getPaintWidth());

        // The inner stroke is 60% of the brush width, truncated to int: a width of 15 gives 9, and
        // 20 gives 12.
        innerPaint.setStrokeWidth((int) (getPaintWidth() * 0.6f));
        innerPaint.setColor(color);
    }

    @Override
    public void setPaintColor(int color) {
        // Only the inner stroke takes the chosen colour; the outer paint stays white.
        innerPaint.setColor(color);
    }

    @Override
    public void setPaintWidth(int width) {
        super.setPaintWidth(width);
        innerPaint.setStrokeWidth((int) (width * 0.6f));
    }

    @Override
    public int getBrushType() {
        return 10;
    }
}
