package image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * The picture under a face effect: the image view, its bitmap and size, and the view matrix that
 * zooms and moves it (kept between the fitted scale and eight times that).
 */
public class GroundImageView {
    public int imageWidth;
    public int imageHeight;
    private final ImageView imageView;
    private Bitmap bitmap;
    private boolean touchable;
    private boolean movable;

    public GroundImageView(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        setBitmap(bitmap);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Matrix getImageMatrix() {
        return imageView.getImageMatrix();
    }

    /** A copy of the matrix from picture pixels to view pixels. */
    public Matrix getMatrix() {
        return new Matrix(imageView.getImageMatrix());
    }

    /** Post-concatenates step to the view matrix; refresh redraws at once. */
    public void applyMatrix(Matrix step, boolean refresh) {
        Matrix m = getMatrix();
        m.postConcat(step);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(m);
        if (refresh) invalidate();
    }

    /** The scale at which the whole picture fits the view (1 before layout). */
    public float getMinScale() {
        if (imageWidth == 0 || imageHeight == 0 || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return 1f;
        }
        return Math.min(imageView.getWidth() / (float) imageWidth, imageView.getHeight() / (float) imageHeight);
    }

    /** The largest zoom, eight times the fitting scale. */
    public float getMaxScale() {
        return getMinScale() * 8;
    }

    public boolean isScaleAllowed(float scale) {
        return scale >= getMinScale() && scale <= getMaxScale();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isMovable() {
        return movable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageWidth = bitmap == null ? 0 : bitmap.getWidth();
        imageHeight = bitmap == null ? 0 : bitmap.getHeight();
        Matrix keep = imageView.getScaleType() == ImageView.ScaleType.MATRIX ? getMatrix() : null;
        imageView.setImageBitmap(bitmap);
        if (keep != null) imageView.setImageMatrix(keep);
    }

    /** Shows the bitmap last set as the committed state of the picture. */
    public void commit() {
        refresh();
    }

    public void invalidate() {
        imageView.invalidate();
    }

    public void refresh() {
        imageView.invalidate();
    }
}
