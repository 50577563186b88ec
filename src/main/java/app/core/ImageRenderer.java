/*
 * Draws brush strokes like BrushPainter, except that with isClear each stroke is drawn in CLEAR
 * mode, which makes the covered pixels of the layer transparent.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

/** A brush painter; with isClear its strokes erase the layer. */
public class ImageRenderer extends BrushPainter {
    public ImageRenderer(Canvas canvas, ImageView imageView, Bitmap bitmap, boolean isClear, ImageInfo info) {
        super(canvas, imageView, bitmap, info);
        if (isClear) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
