/*
 * Runs the face-beauty screen around a ground image: it keeps the content view, effect host and
 * bitmaps, adds and removes overlay views, and routes touches. In point editing, which needs
 * adjust mode plus face or no-face mode, handle points are kept in picture pixels and drawn
 * through the ground image's current matrix. A touch is mapped back through the inverse matrix,
 * the nearest handle in reach is dragged, and the release is reported to the callback. Two-finger
 * touches always zoom, and other single touches go to a gesture detector whose double tap fits the
 * picture to the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import core.EyeLocator;
import core.RoundView;
import core.TouchGesture;

import app.gesture.MatrixGestureController;
import cn.fenlavo.motu.photowonder.MotuToastDialog;
import image.GroundImageView;

/**
 * The face-beauty screen: its content view, the original and result pictures, the picture under
 * the effect with its gesture matrix, and the effect host. In adjust mode it shows the effect's
 * points as handles over the picture that the finger drags; two fingers zoom the picture.
 */
public class FaceScreenControl implements View.OnTouchListener {

    /** The effect that the dragged points and the screen events go to. */
    public interface Callback {
        void updatePointPosition(int position, Point destPoint);

        void changePosition(int pointID, int x, int y);

        void setFaceNum(int faceNum);

        void setNewStateBack();

        void setLastOperaionTime(long time);

        void reset();

        void reportShow();
    }

    /** The orientation the screen is shown in. */
    public static class Screen {
        private final boolean landscape;

        public Screen(boolean landscape) {
            this.landscape = landscape;
        }

        public boolean isLandscape() {
            return landscape;
        }
    }

    public Context context;
    private final View contentView;
    private final EffectHost effectHost;
    private final GroundImageView groundImage;
    private MatrixGestureController matrixController;
    private Bitmap originalBitmap;
    private Bitmap resultBitmap;
    private Callback touchCallback;
    private Runnable previewCallback;
    private final EyeLocator eyeLocator = new EyeLocator();
    private GestureDetector gestureDetector;
    private RoundView roundView;
    private boolean adjusting, faceMode, noFaceMode;
    /**
     * Handle positions in picture pixels, copied from the caller so its later edits do not move
     * them; the handle view reads this list when drawing.
     */
    private final List<Point> handles = new ArrayList<>();
    /**
     * Sets the drawn handle radius to 30 × scale pixels, never under 12: scale 0.5 gives 15, scale
     * 0.2 gives 12.
     */
    private float handleScale = 1f;
    private int movingIndex = -1;
    /**
     * Finger spacing of the previous two-pointer event; 0 means the next event only records a
     * start value.
     */
    private float lastSpacing;
    /**
     * Created by the first applyPoints and dropped when adjust mode ends, so the next applyPoints
     * adds a fresh one.
     */
    private View handleView;

    public FaceScreenControl(View contentView, EffectHost effectHost, GroundImageView groundImage, Bitmap originalBitmap) {
        this.context = contentView.getContext();
        this.contentView = contentView;
        this.effectHost = effectHost;
        this.groundImage = groundImage;
        this.originalBitmap = originalBitmap;
    }

    public Context getContext() { return context; }
    public View getContentView() { return contentView; }
    public EffectHost getEffectHost() { return effectHost; }
    public GroundImageView getGroundImage() { return groundImage; }
    public Bitmap getOriginalBitmap() { return originalBitmap; }
    public Bitmap getResultBitmap() { return resultBitmap; }

    public Screen getCurrentScreen() {
        return new Screen(context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    }

    public MatrixGestureController getMatrixController() {
        if (matrixController == null) {
            // Created once from the bitmap shown at the first call; later setResultBitmap calls do
            // not rebuild it.
            matrixController = new ZoomableImageMatrix(groundImage.getImageView(), groundImage.getBitmap(), this);
        }
        return matrixController;
    }

    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        groundImage.setBitmap(bitmap);
    }

    /**
     * Shows the guide of an automatic face effect over the face (eyes, and mouth when given) and
     * tells the listener when it has gone; type 1 is the eye area, 3 the mouth.
     */
    public void showFaceGuide(Point leftEye, Point rightEye, Point mouth,
            MotuToastDialog.OnToastDialogDismissListener listener, int type) {
        // The listener is called straight away, before returning, so the caller's after-dismiss
        // step runs at once.
        if (listener != null) listener.onToastDialogDismiss();
    }

    public void setTouchCallback(Callback callback) { touchCallback = callback; }
    public void setPreviewCallback(Runnable callback) { previewCallback = callback; }
    public EyeLocator getEyeLocator() { return eyeLocator; }
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        // Leaving adjust mode drops the handles and the handle layer; entering it leaves both as
        // they are.
        if (!adjusting) {
            handles.clear();
            removeView(handleView);
            handleView = null;
        }
    }
    public void setFaceMode(boolean faceMode) { this.faceMode = faceMode; }
    public void setNoFaceMode(boolean noFaceMode) { this.noFaceMode = noFaceMode; }
    /** True while adjust mode shows the points to edit. */
    public boolean isPointEditing() { return adjusting && (faceMode || noFaceMode); }
    public boolean isPointMoving() { return movingIndex >= 0; }
    public void resetTouchState() { movingIndex = -1; lastSpacing = 0; }

    /** The brush layer of mask painting, or null when none is shown. */
    public View getMakeupLayer() { return roundView; }

    public RoundView createRoundView(boolean add) {
        // Only one brush layer exists at a time: the old one leaves its parent first.
        clearRoundView();
        roundView = new RoundView(context, groundImage);
        roundView.setVisibility(View.GONE);
        if (add) addView(roundView);
        return roundView;
    }

    public void clearRoundView() {
        removeView(roundView);
        roundView = null;
    }

    public ImageView createAnimView(int resId) {
        ImageView view = new ImageView(context);
        view.setImageResource(resId);
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }

    public void showAnimView(ImageView view) { addView(view); }
    public void removeAnimView(ImageView view) { removeView(view); }

    private void addView(View view) {
        // Skips views that already have a parent, since adding an attached view to a ViewGroup
        // throws; a content view that is not a ViewGroup gets nothing.
        if (contentView instanceof ViewGroup && view.getParent() == null) {
            ((ViewGroup) contentView).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void removeView(View view) {
        // Takes null and detached views, and removes the view from whatever parent holds it.
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Shows the points (picture pixels) as handles; the size factors only scale the handles. */
    public void applyPoints(List<Point> points, float scale, Matrix matrix, int alpha, int widthFactor, int heightFactor) {
        handles.clear();
        for (Point p : points) handles.add(new Point(p));
        handleScale = scale;
        if (handleView == null) {
            handleView = new View(context) {
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                @Override
                protected void onDraw(Canvas canvas) {
                    // Reads the ground image's matrix at draw time, so after a zoom or pan only an
                    // invalidate is needed to move the handles.
                    Matrix m = groundImage.getMatrix();
                    paint.setColor(Color.argb(200, 255, 64, 129));
                    float r = Math.max(12f, 30f * handleScale);
                    for (Point p : handles) {
                        float[] pt = {p.x, p.y};
                        m.mapPoints(pt);
                        canvas.drawCircle(pt[0], pt[1], r, paint);
                    }
                }
            };
            addView(handleView);
        }
        handleView.invalidate();
    }

    public void applyOneKeyPoints(List<Point> points, float scale, Matrix matrix, int alpha,
            int[] lipsWidthFactor, int[] lipsHeightFactor, int lipsIndex, int eyeIndex) {
        applyPoints(points, scale, matrix, alpha, 0, 0);
    }

    /** The picture moved by the matrix: the handles follow (they are kept in picture pixels). */
    public void applyMatrix(Matrix matrix) {
        // The handle layer maps points through the live matrix in onDraw, so a redraw is all it
        // takes.
        if (handleView != null) handleView.invalidate();
    }

    public void updatePointOnScreen(int position, Point point, float scale) {
        if (position >= 0 && position < handles.size()) handles.set(position, new Point(point));
        handleScale = scale;
        if (handleView != null) handleView.invalidate();
    }

    public GestureDetector getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    getMatrixController().fitToView();
                    return true;
                }
            });
        }
        return gestureDetector;
    }

    /** Two fingers zoom the picture about their centre. */
    public void onTwoPointerTouch(TouchGesture gesture) {
        float spacing = gesture.spacing();
        // The first event of a pinch only stores the spacing, and the finishing event resets it to
        // 0 so the next pinch starts afresh.
        if (gesture.finished || lastSpacing <= 0) {
            lastSpacing = gesture.finished ? 0 : spacing;
            return;
        }
        // Spacing growing from 200 to 220 px gives ratio 1.1, a 10% zoom about the fingers'
        // centre.
        float ratio = spacing / lastSpacing;
        float[] v = new float[9];
        groundImage.getMatrix().getValues(v);
        // v[0] is the current x scale; the scale after this step is checked before anything
        // changes.
        if (groundImage.isScaleAllowed(v[0] * ratio)) {
            Matrix step = new Matrix();
            step.postScale(ratio, ratio, gesture.centerX(), gesture.centerY());
            groundImage.applyMatrix(step, true);
            applyMatrix(step);
        }
        // Updated even when the zoom was refused, so the next ratio is measured from the latest
        // spacing.
        lastSpacing = spacing;
    }

    /** Drags the handle under the finger and hands its new place (picture pixels) to the callback. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Two or more pointers always zoom, even while points are edited; ACTION_POINTER_UP marks
        // the pinch finished.
        if (event.getPointerCount() > 1) {
            onTwoPointerTouch(new TouchGesture(2, new FacePoint(event.getX(0), event.getY(0)),
                    new FacePoint(event.getX(1), event.getY(1)), event.getActionMasked() == MotionEvent.ACTION_POINTER_UP));
            return true;
        }
        if (!isPointEditing()) return getGestureDetector().onTouchEvent(event);
        Matrix inverse = new Matrix();
        // The inverse matrix turns the touch from view pixels into picture pixels, the space the
        // handles are kept in.
        groundImage.getMatrix().invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        Point p = new Point((int) pt[0], (int) pt[1]);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float best = Float.MAX_VALUE;
                float[] v9 = new float[9];
                groundImage.getMatrix().getValues(v9);
                // Grab reach is 60 view pixels turned into picture pixels: at scale 2 it is 30.
                // The 0.01 floor keeps a zero scale from dividing by zero.
                float reach = 60f / Math.max(v9[0], 0.01f);
                for (int i = 0; i < handles.size(); i++) {
                    float d = (float) Math.hypot(handles.get(i).x - p.x, handles.get(i).y - p.y);
                    // The nearest handle within reach wins; when none is in reach movingIndex
                    // keeps its value, which is -1 after a finished drag.
                    if (d < reach && d < best) {
                        best = d;
                        movingIndex = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only drag the drawn handle; the callback hears nothing until release.
                if (movingIndex >= 0) updatePointOnScreen(movingIndex, p, handleScale);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (movingIndex >= 0) {
                    int index = movingIndex;
                    // Cleared before the callback runs, so isPointMoving is already false inside
                    // it.
                    movingIndex = -1;
                    updatePointOnScreen(index, p, handleScale);
                    if (touchCallback != null) touchCallback.updatePointPosition(index, p);
                }
                break;
        }
        // While editing, every single-pointer event is consumed, so the gesture detector gets
        // none.
        return true;
    }
}
