/*
 * Keeps a bitmap, its ImageView and a Matrix that maps bitmap pixels to view pixels, and edits
 * that matrix for gestures. transform builds scale and rotation about the bitmap's mapped center
 * plus a translation, and applyMatrices posts them onto the matrix and pushes it to the view.
 * constrainTranslation then pulls the image back into the view area or centers it there. Point
 * tests, bounds and the center all map bitmap coordinates through the same matrix, and
 * composeBitmap uses its inverse to paint other controls onto this bitmap. The view area,
 * viewWidth by viewHeight, comes from the screen size and dimension resources, and updateLayout
 * resets the matrix to identity whenever it reapplies the layout.
 */
package com.torvavel.photoart.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import app.util.ActivityUtils;

import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.List;

import app.core.Paint2;
import app.core.CanvasOffset;
import app.core.QuadCorners;
import app.core.ImageEditorController;

public class ImageControl {

    private ImageView imageView = null;

    private Bitmap bitmap = null;

    private boolean isCacheEnabled = false;

    private Bitmap cacheBitmap = null;

    private Matrix matrix = null;

    /**
     * Checked by transform; turning one off drops that part of a gesture while the others still
     * apply.
     */
    private Boolean isTranslateEnabled = true, isScaleEnabled = true, isRotateEnabled = true;

    private int alpha = 255;
    private boolean isVisible = true;

    private ImageControlSize size = ImageControlSize.NORMAL_SIZE;

    /**
     * width and height are the bitmap's pixel size. viewWidth and viewHeight are the area the
     * ImageView is sized to and the bounds constrainTranslation keeps to.
     */
    private int width, height, viewHeight, viewWidth;
    private ImageEditorController layoutCallback;

    public ImageControl(ImageView imageView, Bitmap bitmap, ImageEditorController callback) {
        // Sizes the view area from the screen before updateLayout applies it and installs an
        // identity matrix.
        initSize(imageView.getContext(), callback);
        this.imageView = imageView;
        this.bitmap = bitmap;
        imageView.setScaleType(ScaleType.MATRIX);
        updateLayout();
    }

    /**
     * Keeps the caller's matrix object as its own, so later edits here change that matrix too, and
     * skips updateLayout. Any failure is printed and leaves the control partly set up.
     */
    public ImageControl(Context context, Bitmap areaBF, Matrix stickerMatrix, ImageEditorController callback) {
        try {
            initSize(context, callback);
            LayoutParams lp = new LayoutParams(viewWidth, viewHeight);
            imageView = new ImageView(context);
            imageView.setLayoutParams(lp);
            imageView.setImageBitmap(areaBF);
            imageView.setScaleType(ScaleType.MATRIX);
            bitmap = areaBF;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            imageView.invalidate();
            this.matrix = stickerMatrix;
            imageView.setImageMatrix(this.matrix);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ImageControl(ImageView imageView, Bitmap areaBF, int width, int height, ImageEditorController callback) {
        // Uses the given width and height as the view area instead of measuring the screen.
        this.layoutCallback = callback;
        this.viewHeight = height;
        this.viewWidth = width;
        this.imageView = imageView;
        this.bitmap = areaBF;
        imageView.setScaleType(ScaleType.MATRIX);
        updateLayout();
    }

    public void transform(float deltaTx, float deltaTy, float deltaScale, boolean isRotate,
                          CanvasOffset currAround, CanvasOffset oriAround, boolean onlyRotate,
                          double restore_degree) {
        Matrix deltaMatrix, scaleMatrix, rotateMatrix;
        deltaMatrix = new Matrix();
        scaleMatrix = new Matrix();
        rotateMatrix = new Matrix();
        CanvasOffset totalMatrixCenter;
        if (isScaleEnabled) {
            // Scaling is anchored at the bitmap's center mapped through the current matrix, so the
            // image grows or shrinks around where its middle now appears; with deltaScale 1 the
            // scale matrix stays identity.
            totalMatrixCenter = new CanvasOffset(width / 2, height / 2);
            totalMatrixCenter = totalMatrixCenter.mapPoint(matrix);
            scaleMatrix.postScale(deltaScale, deltaScale, totalMatrixCenter.x, totalMatrixCenter.y);
        }
        if (isRotateEnabled && isRotate) {
            totalMatrixCenter = new CanvasOffset(width / 2, height / 2);
            totalMatrixCenter = totalMatrixCenter.mapPoint(matrix);
            // The x and y of the result are passed to setSinCos as sine and cosine, giving a
            // rotation about the same mapped center.
            CanvasOffset direct = CanvasOffset.rotationBetween(currAround, oriAround, totalMatrixCenter);
            rotateMatrix.setSinCos(direct.x, direct.y, totalMatrixCenter.x, totalMatrixCenter.y);
        }

        if (isTranslateEnabled) {
            deltaMatrix.postTranslate(deltaTx, deltaTy);
        }
        applyMatrices(deltaMatrix, scaleMatrix, rotateMatrix);
    }

    public void applyMatrices(Matrix translate, Matrix scale,
            Matrix rotateMatrix) {
        // Posting in this order applies scale first, then translation, then rotation to points
        // already mapped by the current matrix.
        matrix.postConcat(scale);
        matrix.postConcat(translate);
        matrix.postConcat(rotateMatrix);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public void applyMatrix(Matrix deltaMatrix) {
        matrix.postConcat(deltaMatrix);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public Boolean isPointInside(CanvasOffset point, int type) {
        // Maps the point back into bitmap pixels and tests a half-open range. With width 200 and a
        // matrix that scales by 2 and shifts 10 right, x 409 maps to 199.5 and is inside, while
        // 410 maps to 200 and is outside.
        CanvasOffset op = point.invertMap(matrix);
        if (op.x >= 0 && op.x < this.width && op.y >= 0 &&
                op.y < this.height) {
            return true;
        }
        return false;
    }

    public int getAlpha() {
        return alpha;
    }

    public Bitmap getDisplayBitmap() {
        // The cache bitmap wins only when caching is enabled and a cache exists.
        if (isCacheEnabled() && (cacheBitmap != null)) {
            return cacheBitmap;
        }
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public QuadCorners getBounds() {
        QuadCorners bounds = new QuadCorners();
        bounds.topLeft = new CanvasOffset(0, 0);
        bounds.bottomLeft = new CanvasOffset(0, this.height);
        bounds.bottomRight = new CanvasOffset(this.width, this.height);
        bounds.topRight = new CanvasOffset(this.width, 0);
        // All four corners are mapped through the matrix, so the result follows rotation as well
        // as scale and shift.
        return bounds.map(matrix);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public CanvasOffset getCenter()
    {
        CanvasOffset orgCenter =  new CanvasOffset();
        orgCenter.set(width/2, height/2);
        return orgCenter.mapPoint(matrix);
    }

    public void refreshMatrix() {
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    private void initSize(Context sticker, ImageEditorController callback) {
        int nearPad = 0;
        this.layoutCallback = callback;
        sticker.getResources();
        nearPad = sticker.getResources().getDimensionPixelSize(R.dimen.imageViewMargin);
        // Height is the screen minus 100 px and the vertical margin. Width is the screen minus the
        // side margin twice, so a 1080 px screen with a 16 px margin gives 1048.
        viewHeight = (ActivityUtils.getScreenHeight()
                - 100 -  sticker.getResources().getDimensionPixelSize(R.dimen.imageViewMarginVertical)) ;
        viewWidth = (ActivityUtils.getScreenWidth() - 2 * nearPad);
    }

    public boolean updateLayout() {
        // A new identity matrix replaces the old one, so any transform is lost and a Matrix
        // returned earlier by getMatrix no longer tracks this control.
        this.matrix = new Matrix();
        boolean loadSuccess = true;
        try {

            imageView.setImageBitmap(this.bitmap);
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            ViewGroup.LayoutParams layoutPrams = imageView.getLayoutParams();
            // An ImageView not yet in a layout has no params, so fresh ones are created with the
            // view-area size.
            if (layoutPrams == null) {
                layoutPrams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            } else {
                layoutPrams.height = viewHeight;
                layoutPrams.width = viewWidth;
            }
            imageView.setLayoutParams(layoutPrams);

            imageView.invalidate();
        } catch (Exception ex) {
            // A null bitmap throws at getWidth and lands here, so the method returns false.
            ex.printStackTrace();
            loadSuccess = false;
        }
        return loadSuccess;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isCacheEnabled() {
        return isCacheEnabled;
    }

    public Bitmap composeBitmap(List<ImageControl> bitmapPiles) {
        if ((bitmapPiles == null) || bitmapPiles.isEmpty()) {
            return getDisplayBitmap();
        }
        // An immutable bitmap cannot back a Canvas, so it is returned unchanged without drawing
        // the other controls.
        if (!getDisplayBitmap().isMutable())
        {
            return getDisplayBitmap();
        }
        // Drawing goes straight into the display bitmap, which the composition changes in place.
        Canvas canvas = new Canvas(getDisplayBitmap());
        Paint paint = new Paint2();
        Matrix invertMatrix = new Matrix();
        this.getMatrix().invert(invertMatrix);
        for (int i = 0; i < bitmapPiles.size(); i++) {
            try {
                ImageControl bitmapItem = bitmapPiles.get(i);
                // Skips this control itself and hidden items; a failure on one item is printed and
                // the loop goes on.
                if (bitmapItem == this) {
                    continue;
                }
                if (bitmapItem.getImageView().getVisibility() != (View.VISIBLE))
                {
                    continue;
                }
                paint.setAlpha(bitmapItem.getAlpha());
                Matrix bitmapItemMatrix = new Matrix(bitmapItem.getMatrix());
                // Each item's matrix followed by the inverse of this one maps the item's pixels
                // into this bitmap's pixels. If this control is shifted 100 px right and the item
                // 150 px right and 20 down, the item is drawn at (50, 20).
                bitmapItemMatrix.postConcat(invertMatrix);
                canvas.drawBitmap(bitmapItem.getDisplayBitmap(), bitmapItemMatrix, paint);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return getDisplayBitmap();
    }

    public void constrainTranslation() {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        double scaleX, scaleY;
        double translateX, translateY;
        // Only the scale and translation entries are read and written back, so other entries stay
        // as they were, and width * scaleX is taken as the drawn width.
        scaleX = matrixValues[android.graphics.Matrix.MSCALE_X];
        scaleY = matrixValues[android.graphics.Matrix.MSCALE_Y];
        translateX = matrixValues[android.graphics.Matrix.MTRANS_X];
        translateY = matrixValues[android.graphics.Matrix.MTRANS_Y];
        // An image whose left edge lies right of 0 and whose right edge passes the view is pinned
        // left if it is wider than the view, and centered otherwise. With viewWidth 1000, width
        // 400, scale 1 and translateX 700, 1100 exceeds 1000, so translateX becomes 300.
        if (translateX > 0 && (translateX + width * scaleX > viewWidth))
        {
            if (width * scaleX > viewWidth) {
                translateX = 0;
            } else {
                translateX = (viewWidth - width * scaleX) / 2;
            }
        }
        // An image whose left edge lies left of 0 and whose right edge falls short of the view is
        // aligned to the right edge if it is wider, and centered otherwise. With width 500, scale
        // 3 and translateX -800, -800 + 1500 = 700 is below 1000, so translateX becomes 1000 -
        // 1500 = -500.
        if (translateX < 0 && (translateX + width * scaleX < viewWidth))
        {
            if (width * scaleX > viewWidth) {
                translateX = viewWidth - width * scaleX;
            } else {
                translateX = (viewWidth - width * scaleX) / 2;
            }
        }

        // The same two rules apply vertically against viewHeight.
        if (translateY > 0 && (translateY + scaleY * height > viewHeight))
        {
            if (height * scaleY > viewHeight) {
                translateY = 0;
            } else {
                translateY = (viewHeight - scaleY * height) / 2;
            }
        }
        if (translateY < 0 && (translateY + scaleY * height < viewHeight))
        {
            if (height * scaleY > viewHeight) {
                translateY = viewHeight - scaleY * height;
            } else {
                translateY = (viewHeight - scaleY * height) / 2;
            }
        }
        // A narrower image that sits fully inside with a gap on the left is centered, so
        // translateX 100 for a 400 px image in 1000 px becomes 300.
        if ((translateX > 0) && (translateX + width * scaleX < viewWidth))
        {
            translateX = (viewWidth - width * scaleX) / 2;
        }
        if ((translateY > 0) && (translateY + scaleY * height < viewHeight))
        {
            translateY = (viewHeight - scaleY * height) / 2;
        }

        matrixValues[android.graphics.Matrix.MSCALE_X] = (float) scaleX;
        matrixValues[android.graphics.Matrix.MSCALE_Y] = (float) scaleY;
        matrixValues[android.graphics.Matrix.MTRANS_X] = (float) translateX;
        matrixValues[android.graphics.Matrix.MTRANS_Y] = (float) translateY;
        matrix.setValues(matrixValues);
        refreshMatrix();
    }

    public void postInvalidateView() {
        if (imageView == null)
        {
            return;
        }
        imageView.postInvalidate();
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            // Afterwards getDisplayBitmap returns null unless the cache bitmap applies.
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bit) {
        // A null bitmap is ignored and the current one kept; unlike updateLayout, this leaves the
        // matrix as it is.
        if (bit == null) {
            return;
        }
        this.bitmap = bit;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        imageView.setImageBitmap(this.bitmap);
        imageView.invalidate();
    }

    public void setTranslateEnabled(Boolean isCanTranslate) {
        this.isTranslateEnabled = isCanTranslate;
    }

    public void setRotateEnabled(Boolean isCanRotate) {
        this.isRotateEnabled = isCanRotate;
    }

    public void setScaleEnabled(Boolean isCanScale) {
        this.isScaleEnabled = isCanScale;
    }

    public void setMatrix(Matrix m) {
        // Copies the values into the existing matrix object, so references from getMatrix see the
        // change.
        this.matrix.set(m);
        this.imageView.setImageMatrix(this.matrix);
        imageView.invalidate();
    }

    public void setSize(ImageControlSize size) {
        // Setting the current size again does nothing. Otherwise only viewHeight changes, and
        // updateLayout resets the matrix to identity.
        if (this.size == size)
        {
            return;
        }
        final Resources res = imageView.getContext().getResources();
        int extraHeight = res.getDimensionPixelSize(R.dimen.imageViewMarginVertical);
        this.size = size;
        switch (size) {
            case SMALL_SIZE:
                viewHeight = (ActivityUtils.getScreenHeight()
                        - imageView.getContext().getResources().getDimensionPixelSize(R.dimen.frame_bottom_height) - extraHeight);
                break;
            case NORMAL_SIZE:
                viewHeight = (ActivityUtils.getScreenHeight() - 100 - extraHeight);
                break;
            case BIG_SIZE:
                viewHeight =  (ActivityUtils.getScreenHeight() - extraHeight);
                break;
        }
        updateLayout();
    }

    public void translate(float dx, float dy) {
        if (matrix != null) {
            // Only changes the matrix; the view shows the move after refreshMatrix or another call
            // that pushes the matrix.
            matrix.postTranslate(dx, dy);
        }
    }

    public void transformAround(float deltaTx, float deltaTy, float deltaScale, boolean isRotate,
                                CanvasOffset currAround, CanvasOffset oriAround) {
        transform(deltaTx, deltaTy, deltaScale, isRotate, currAround, oriAround, false, 0.0d);
    }

    public enum ImageControlSize {
        BIG_SIZE, NORMAL_SIZE, SMALL_SIZE
    }
}
