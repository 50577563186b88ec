/*
 * Draws a single bitmap as an animation layer. The bitmap comes from a callback-driven image
 * animation when one yields a value, and otherwise from the drawable by the layer's ref id. Value
 * callbacks for the color filter and the image replace the matching animation. Both bounds and
 * drawing scale the bitmap's pixel size by ScaleUtils.dpScale().
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

public class ImageLayer extends BaseLayer {
    public KeyframeAnimationBase<ColorFilter, ColorFilter> colorFilterAnimation;
    public final Rect dst = new Rect();
    public KeyframeAnimationBase<Bitmap, Bitmap> imageAnimation;
    public final Paint paint = new LayerPaint(3);
    public final Rect src = new Rect();

    public ImageLayer(AnimDrawable drawable, Layer layer) {
        super(drawable, layer);
    }

    public final Bitmap getImageBitmap() {
        // A callback that returns null falls back to the drawable's bitmap for this layer's ref
        // id. The result can still be null, and both callers check for that.
        KeyframeAnimationBase<Bitmap, Bitmap> animation = this.imageAnimation;
        if (animation != null) {
            Bitmap bitmap = animation.getValue();
            if (bitmap != null) {
                return bitmap;
            }
        }
        String refId = getRefId();
        return this.lottieDrawable.getBitmapForId(refId);
    }

    @Override
    public void getBounds(RectF rectF, Matrix matrix, boolean z) {
        super.getBounds(rectF, matrix, z);
        Bitmap imageBitmap = getImageBitmap();
        if (imageBitmap != null) {
            // The bounds become the bitmap size times the density scale, mapped through
            // boundsMatrix. A null bitmap leaves the bounds that the base class computed.
            rectF.set(0.0f, 0.0f, ((float) imageBitmap.getWidth()) * ScaleUtils.dpScale(), ((float) imageBitmap.getHeight()) * ScaleUtils.dpScale());
            this.boundsMatrix.mapRect(rectF);
        }
    }

    @Override
    public <T> void addValueCallback(T t, ValueCallback<T> callback) {
        super.addValueCallback(t, callback);
        // Registering a null callback clears the override, and any other callback wraps it in a
        // CallbackAnimation that replaces the previous one.
        if (t == AnimProperty.COLOR_FILTER) {
            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new CallbackAnimation(callback);
            }
        } else if (t == AnimProperty.IMAGE) {
            if (callback == null) {
                this.imageAnimation = null;
            } else {
                this.imageAnimation = new CallbackAnimation(callback);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix matrix, int i) {
        Bitmap imageBitmap = getImageBitmap();
        // Recycled bitmaps are skipped, because drawing one throws.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            float e = ScaleUtils.dpScale();
            this.paint.setAlpha(i);
            KeyframeAnimationBase<ColorFilter, ColorFilter> animation = this.colorFilterAnimation;
            if (animation != null) {
                this.paint.setColorFilter(animation.getValue());
            }
            canvas.save();
            canvas.concat(matrix);
            this.src.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            // The whole source bitmap is stretched to its scaled size. For example, a 100x50
            // bitmap at scale 2.0 is drawn into a 200x100 rectangle, cut down to whole pixels.
            this.dst.set(0, 0, (int) (((float) imageBitmap.getWidth()) * e), (int) (((float) imageBitmap.getHeight()) * e));
            canvas.drawBitmap(imageBitmap, this.src, this.dst, this.paint);
            canvas.restore();
        }
    }
}
