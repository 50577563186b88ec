/*
 * Drives an image view's matrix for pan, pinch zoom and rotation, and keeps zoom within limits.
 * translateAndFit sets the static maxScale and minScale from the view and bitmap sizes, and
 * records baseScale from the editor's base matrix. applyTouchTransform then checks the matrix's
 * current scale against those limits, widened or narrowed by the ratio between the base matrix's
 * present scale and baseScale. Because the limits are static, each fit changes them for every
 * instance.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.ImageView;

import app.gesture.MatrixGestureController;

/**
 * ZoomableImageMatrix - 可缩放图像矩阵
 * 提供图像缩放功能，支持双指缩放
 */
public class ZoomableImageMatrix extends MatrixGestureController {
    /**
     * Starting values in use until the first fit; translateAndFit overwrites both.
     */
    public static float maxScale = 4.0F;
    public static float minScale = 0.05F;
    public boolean forceFit;
    public boolean rotationEnabled = true;
    public float baseScale;

    public ZoomableImageMatrix(
            ImageView imageView,
            Bitmap bitmap,
            FaceScreenControl screenControl) {
        super(imageView, bitmap, screenControl);
    }

    public ZoomableImageMatrix(
            ImageView imageView,
            Bitmap bitmap,
            FaceScreenControl screenControl,
            boolean forceFit) {
        super(imageView, bitmap, screenControl);
        this.forceFit = forceFit;
    }

    public ZoomableImageMatrix(
            ImageView imageView,
            Bitmap bitmap,
            Point point,
            FaceScreenControl screenControl) {
        super(imageView, bitmap, point, screenControl);
    }

    @Override
    public void zoomTo(float targetScale) {
        // 以图像中心映射后的位置为锚点缩放
        Range anchor = new Range(bitmapWidth / 2, bitmapHeight / 2).map(matrix);
        float scaleFactor = targetScale;
        matrix.postScale(scaleFactor, scaleFactor, anchor.x, anchor.y);
    }

    @Override
    public void applyTouchTransform(
            float deltaX,
            float deltaY,
            float scaleFactor,
            boolean isMultiPointer,
            Range center,
            Range displacement,
            boolean isTiltGesture,
            double rotationAngle) {
        Matrix workingMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        Matrix rotationMatrix = new Matrix();

        Matrix targetMatrix = matrix;
        Range origin = new Range();
        origin.set(bitmapWidth / 2, bitmapHeight / 2);
        Range anchorPoint = origin.map(targetMatrix);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // The scale is the length of the matrix's first row, so it stays correct when the matrix
        // is rotated; for example, scale 2 rotated 90 degrees gives values 0 and -2, and a length
        // of 2.
        float currentScale = (float) Math.sqrt(
            matrixValues[0] * matrixValues[0] + matrixValues[1] * matrixValues[1]);

        float[] baseMatrixValues = new float[9];
        ImageEditor.getInstance().getBaseMatrix().getValues(baseMatrixValues);
        // Equals 1 right after a fit; it rises or falls as the base matrix scale moves away from
        // baseScale, and both limits are multiplied by it.
        float autoScaleFactor = baseMatrixValues[0] / baseScale;

        boolean activeGesture = scaleEnabled && isMultiPointer;
        int mode = 0;
        float computedScale = 1.0F;

        if (activeGesture) {
            float dist1 = Range.distance(anchorPoint, center);
            float dist2 = Range.distance(anchorPoint, displacement);
            // The pinch ratio is the distance from the anchor to displacement over the distance to
            // center; for example, 150 over 100 gives 1.5.
            computedScale = dist2 / dist1;

            if (isTiltGesture) {
                computedScale = scaleFactor;
            }

            float projectedScale = computedScale * currentScale;

            boolean isTooWeak = (projectedScale > (maxScale * autoScaleFactor)) && (computedScale > 1.0f);
            boolean isTooStrong = (projectedScale < (minScale * autoScaleFactor)) && (computedScale < 1.0f);
            // A step is cancelled only when it pushes further past a limit, so a step back toward
            // the range is kept. Example: currentScale 0.5 with a limit of 0.54 cancels a ratio of
            // 1.2 (projected 0.6) but keeps 0.9.
            if (isTooWeak || isTooStrong) computedScale = 1.0f;

            // A fixed ceiling of 3 also applies to growing steps, on top of maxScale.
            if (projectedScale > 3.0F && computedScale > 1.0f) computedScale = 1.0f;

            scaleMatrix.postScale(computedScale, computedScale, anchorPoint.x, anchorPoint.y);

            Range vector = Range.sinCos(center, displacement, anchorPoint);
            if (rotationEnabled) {
                if (isTiltGesture)
                    rotationMatrix.setRotate((float) rotationAngle, anchorPoint.x, anchorPoint.y);
                else
                    rotationMatrix.setSinCos(vector.x, vector.y, anchorPoint.x, anchorPoint.y);
            }
            mode = 1;
        }

        // Panning applies during tilt gestures, or when no two-finger scale gesture is active.
        if (isTiltGesture || mode == 0) {
            if (translateEnabled) workingMatrix.postTranslate(deltaX, deltaY);
        }

        float postScale = currentScale * scaleFactor;
        // scaleFactor is applied a second time below, except during an active tilt gesture, where
        // it already served as computedScale.
        float scalePost = (activeGesture && isTiltGesture) ? 1.0f : scaleFactor;
        if ((postScale > (maxScale * autoScaleFactor)) && scalePost > 1.0f) scalePost = 1.0f;
        if ((postScale < (minScale * autoScaleFactor)) && scalePost < 1.0f) scalePost = 1.0f;
        // Unlike the checks above, this ceiling also blocks shrinking once currentScale times
        // scaleFactor exceeds 3.
        if (postScale > 3.0F) scalePost = 1.0f;

        scaleMatrix.postScale(scalePost, scalePost, anchorPoint.x, anchorPoint.y);
        applyTransforms(workingMatrix, scaleMatrix, rotationMatrix);
    }

    public boolean isForceFit() {
        return this.forceFit;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /**
     * Scales about the view centre, passes the matrix to applyMatrix and returns it.
     */
    public final Matrix zoomToCenter(float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, (float) (viewWidth / 2), (float) (viewHeight / 2));
        applyMatrix(matrix);
        return matrix;
    }

    @Override
    public boolean fitToView() {
        // These offsets centre the bitmap in the view.
        return translateAndFit((viewWidth - bitmap.getWidth()) / 2,
            (viewHeight - bitmap.getHeight()) / 2);
    }

    @Override
    public boolean translateAndFit(float offsetX, float offsetY) {
        // Calls the parent's fit, not this class's fitToView, which would lead straight back here;
        // if the parent fit fails, nothing changes.
        if (!super.fitToView()) return false;

        matrix.postTranslate(offsetX, offsetY);
        imageView.setImageMatrix(matrix);
        // The factor is viewHeight / 1600 / initialScale; for example, viewHeight 1920 with
        // initialScale 1.2 gives 1.0, which leaves the size unchanged.
        zoomToCenter(viewHeight / 1600.0F / initialScale);

        float maxExtremScale = (float) viewHeight / bitmapHeight;
        float minExtremScale = (float) viewWidth / bitmapWidth;
        // maxScale is the smaller of the two fit ratios and minScale a thousandth of it; for
        // example, a 1080x1920 view with a 2000x3000 bitmap gives 0.64 and 0.54, so maxScale 0.54
        // and minScale 0.00054.
        maxScale = maxExtremScale < minExtremScale ? maxExtremScale : minExtremScale;
        minScale = maxExtremScale < minExtremScale ? maxExtremScale * 0.001F : minExtremScale * 0.001F;

        float[] matrixValues = new float[9];
        ImageEditor.getInstance().getBaseMatrix().getValues(matrixValues);
        // Recorded so that autoScaleFactor starts at 1 after this fit.
        baseScale = matrixValues[0];

        imageView.invalidate();
        return true;
    }
}
