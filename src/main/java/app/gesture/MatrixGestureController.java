/*
 * Keeps one Matrix that collects every gesture step and pushes it to the image view after each
 * change, so transforms add up instead of replacing each other. applyTouchTransform builds a
 * separate translate, scale and rotate matrix for one gesture event, leaving each as identity when
 * its switch or the tilt flag is off, and applyTransforms post-concatenates them in that order.
 * fitToView throws away all collected steps and registers the fresh matrix with ImageEditor as its
 * base; translateAndFit then offsets from that reset state.
 */
package app.gesture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.ImageView;

import app.core.FaceScreenControl;
import app.core.ImageEditor;
import app.core.Range;

/**
 * Moves an image view's matrix by gestures: pan, zoom and rotate, each of which can be turned
 * off. The view size comes from the given point, else from the view.
 */
public class MatrixGestureController {
    public final ImageView imageView;
    public Bitmap bitmap;
    public final FaceScreenControl screenControl;
    /**
     * fitToView swaps in a new object, so an earlier reference to this matrix no longer receives
     * later steps.
     */
    public Matrix matrix = new Matrix();
    public int bitmapWidth;
    public int bitmapHeight;
    public int viewWidth;
    public int viewHeight;
    public float initialScale = 1f;
    public boolean scaleEnabled = true;
    public boolean translateEnabled = true;

    public MatrixGestureController(ImageView imageView, Bitmap bitmap, FaceScreenControl screenControl) {
        this(imageView, bitmap, null, screenControl);
    }

    public MatrixGestureController(ImageView imageView, Bitmap bitmap, Point viewSize, FaceScreenControl screenControl) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.screenControl = screenControl;
        bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
        // A given size wins; otherwise the view's current size is used, which is 0 before layout,
        // and fitToView reads it again later.
        viewWidth = viewSize != null ? viewSize.x : imageView.getWidth();
        viewHeight = viewSize != null ? viewSize.y : imageView.getHeight();
        // The view uses setImageMatrix only in MATRIX scale type, so it is set before any matrix
        // is pushed.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTranslateEnabled(boolean enabled) {
        translateEnabled = enabled;
    }

    /** Multiplies the current zoom by targetScale about the view's top-left corner. */
    public void zoomTo(float targetScale) {
        // With no pivot, postScale scales about (0,0): a factor of 2 doubles both the image size
        // and its offset from the top-left corner.
        matrix.postScale(targetScale, targetScale);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Deltas, scale factor and angle are added on top of the collected matrix, so each call must
     * pass only the change since the last event.
     */
    public void applyTouchTransform(float deltaX, float deltaY, float scaleFactor, boolean isMultiPointer,
                                    Range center, Range displacement, boolean isTiltGesture, double rotationAngle) {
        Matrix move = new Matrix();
        if (translateEnabled) {
            move.postTranslate(deltaX, deltaY);
        }
        Matrix scale = new Matrix();
        if (scaleEnabled) {
            // Scales about the view centre; for example, 1.1 on a 1080x1920 view pivots at (540,
            // 960).
            scale.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
        }
        Matrix rotate = new Matrix();
        if (isTiltGesture) {
            // The angle is in degrees, as Matrix.postRotate expects, and also pivots on the view
            // centre.
            rotate.postRotate((float) rotationAngle, viewWidth / 2f, viewHeight / 2f);
        }
        applyTransforms(move, scale, rotate);
    }

    /** Applies translate, then scale, then rotate to the view's matrix. */
    public void applyTransforms(Matrix translate, Matrix scale, Matrix rotate) {
        // postConcat applies each step after what is already there, so the pan happens in screen
        // space before the zoom and tilt about the centre.
        matrix.postConcat(translate);
        matrix.postConcat(scale);
        matrix.postConcat(rotate);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public void applyMatrix(Matrix m) {
        matrix.postConcat(m);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    /** Resets the matrix to the bitmap's own size at the view's origin; false without a bitmap. */
    public boolean fitToView() {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // The view size is read again only when none is known, for example when the controller was
        // built before layout without a Point.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = imageView.getWidth();
            viewHeight = imageView.getHeight();
        }
        // A fresh identity matrix draws the bitmap unscaled from the view's top-left, and
        // ImageEditor is given this same object as its base.
        matrix = new Matrix();
        ImageEditor.getInstance().setBaseMatrix(matrix);
        imageView.setImageMatrix(matrix);
        return true;
    }

    public boolean translateAndFit(float offsetX, float offsetY) {
        if (!fitToView()) {
            return false;
        }
        // The offset goes on top of the reset, so the picture's top-left corner lands at (offsetX,
        // offsetY).
        matrix.postTranslate(offsetX, offsetY);
        imageView.setImageMatrix(matrix);
        return true;
    }
}
