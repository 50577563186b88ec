package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torvavel.photoart.image.ImageControl;

/**
 * The edited photo on the editor canvas: fitted and centred in its view, panned and zoomed by the
 * editor's gestures; a double tap fits it again.
 */
public class MainImageControl extends ImageControl implements GestureDetector.OnDoubleTapListener {
    public int viewWidth;
    public int viewHeight;
    public GestureDetector gestureDetector;

    public MainImageControl(ImageView imageView, Bitmap bitmap, int width, int height, ImageEditorController callback) {
        super(imageView, mutable(bitmap), width, height, callback);
        viewWidth = width;
        viewHeight = height;
        updateLayout();
    }

    /** Effects change the photo's pixels in place, so the control holds a mutable bitmap. */
    public static Bitmap mutable(Bitmap bitmap) {
        return bitmap == null || bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(mutable(bitmap));
    }

    @Override
    public boolean updateLayout() {
        boolean ok = super.updateLayout();
        Bitmap bitmap = getDisplayBitmap();
        if (ok && bitmap != null && viewWidth > 0 && viewHeight > 0) {
            float scale = Math.min(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
            Matrix fit = new Matrix();
            fit.setScale(scale, scale);
            fit.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
            setMatrix(fit);
        }
        return ok;
    }

    /** Drawing on the photo: the image stays put under the finger. */
    public void prepareDraw() {
        setTranslateEnabled(false);
        setScaleEnabled(false);
    }

    public void refreshLayout() {
        updateLayout();
    }

    public void applyGesture(float dx, float dy, float scale, boolean rotate, CanvasOffset current, CanvasOffset previous, CanvasOffset pivot) {
        transformAround(dx, dy, scale, rotate, current, previous);
    }

    public void onGestureEnd() {
        constrainTranslation();
    }

    public GestureDetector getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getImageView().getContext(), new GestureDetector.SimpleOnGestureListener());
        }
        return gestureDetector;
    }

    /** The image as saved: a copy of what the editor shows, with the watermark (if any) in its bottom-right corner. */
    public Bitmap renderBitmap(FilterBean watermark) {
        Bitmap result = getDisplayBitmap().copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null && watermark.getBitmap() != null) {
            Bitmap mark = watermark.getBitmap();
            new android.graphics.Canvas(result).drawBitmap(mark,
                    result.getWidth() - mark.getWidth(), result.getHeight() - mark.getHeight(), new Paint2());
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        updateLayout();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
