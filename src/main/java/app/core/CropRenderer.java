package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Shows the face cut out of the photo: the pixels inside the face outline, cropped to the
 * outline's bounds, clear outside it (computed on the CPU), drawn on the GL surface.
 */
public class CropRenderer extends PictureRenderer {
    private final Bitmap cropped;

    private CropRenderer(Bitmap cropped) {
        this.cropped = cropped;
    }

    public static CropRenderer create(Bitmap bitmap, Path shape) {
        return new CropRenderer(crop(bitmap, shape));
    }

    /** The face cut out of bitmap along shape, in a bitmap the size of shape's bounds. */
    public static Bitmap crop(Bitmap bitmap, Path shape) {
        RectF bounds = cropRect(bitmap, shape);
        int w = Math.max(1, Math.round(bounds.width())), h = Math.max(1, Math.round(bounds.height()));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path local = new Path(shape);
        local.offset(-bounds.left, -bounds.top);
        canvas.drawPath(local, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, -bounds.left, -bounds.top, paint);
        return out;
    }

    /** The outline's bounds, kept inside the bitmap. */
    public static RectF cropRect(Bitmap bitmap, Path shape) {
        RectF bounds = new RectF();
        shape.computeBounds(bounds, true);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return bounds;
    }

    @Override
    public Bitmap result() {
        return cropped;
    }
}
