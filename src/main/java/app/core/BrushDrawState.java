/*
 * Turns the brush painter into an eraser. Its paint uses CLEAR mode, so strokes make the covered
 * layer pixels transparent, and getBrushType reports 0 instead of 1.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

/** The eraser: strokes clear the layer back to transparent. */
public class BrushDrawState extends BrushPainter {
    public BrushDrawState(Canvas canvas, ImageView imageView, Bitmap bitmap, ImageInfo info) {
        super(canvas, imageView, bitmap, info);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public int getBrushType() {
        return 0;
    }
}
