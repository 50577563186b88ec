/*
 * Paints finger strokes onto a bitmap layer laid over the edited photo. Each touch point is mapped
 * back through the inverse of the image matrix into bitmap pixels and handed to the active
 * painter, mDrawState, which is either the chosen pen (penState) or an eraser. setPenBrush builds
 * the pen from the brush type, and switchToEraser and switchToBrush swap painters. Every change of
 * painter, zoom or width passes through applyWidth so the stroke keeps its on-screen size. Before
 * each stroke the layer is handed to the mosaic helper's addState.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torvavel.photoart.model.DrawBrush;

/**
 * The drawing layer of the mosaic and scrawl effects. Touches on the main image are mapped into
 * bitmap coordinates and painted by the current draw state (a pen or the eraser) onto the layer:
 * its own bitmap, or in scrawl mode the editor's overlay. Each stroke first records the layer in
 * the LayoutController's stroke history.
 */
public class DrawView extends ImageView implements View.OnTouchListener {
    /**
     * Sized like the main bitmap when one exists at construction; otherwise it stays null, and
     * onDraw then draws only the pen preview.
     */
    public Bitmap bitmap;
    public final Matrix imageMatrix = new Matrix();
    /**
     * When true, strokes always go to this view's own bitmap, even if the editor has an overlay
     * bitmap.
     */
    public final boolean decoration;
    public final LayoutController host;
    public CanvasOffset offset = new CanvasOffset();
    public boolean showPenSize;
    public boolean touching;
    /**
     * Width in view pixels; applyWidth converts it into bitmap pixels for the painter.
     */
    public int penWidth = 20;
    public BrushPainter mDrawState;
    /**
     * Kept apart from mDrawState so switchToBrush can return to the last pen after the eraser.
     */
    public BrushPainter penState;
    public DrawBrush penBrush;
    public Bitmap mGroundBaseBitmap;
    public final Paint previewPaint = new Paint2();

    public DrawView(Context context, boolean decoration, LayoutController host) {
        super(context);
        this.decoration = decoration;
        this.host = host;
        Bitmap main = host.getEditorState().getMainBitmap();
        if (main != null) {
            bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        }
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setColor(Color.WHITE);
        previewPaint.setStrokeWidth(3);
        // A painter's canvas is bound to the target when the painter is built, so a target that
        // changes later is only picked up when a new painter is made.
        penState = new ShapeDrawState(new Canvas(target()), this, target(), host.getMosaicHelper(), 1, null);
        // Must be set before applyWidth, which writes the width into mDrawState.
        mDrawState = penState;
        applyWidth();
    }

    /** The bitmap strokes go to: the editor's overlay in scrawl mode, else this view's own. */
    public Bitmap target() {
        OverlayView overlay = host.getEditorState().overlayView;
        if (!decoration && overlay != null && overlay.bitmap != null) {
            return overlay.bitmap;
        }
        return bitmap;
    }

    public BrushPainter getmDrawState() {
        return mDrawState;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        imageMatrix.set(matrix);
        applyWidth();
        invalidate();
    }

    public void setPenWidth(int width) {
        penWidth = width;
        applyWidth();
        invalidate();
    }

    /** Pen width is in view pixels; the stroke on the bitmap is scaled by the image's zoom. */
    public void applyWidth() {
        float[] v = new float[9];
        imageMatrix.getValues(v);
        // Length of the matrix's first column, the zoom along x even when the image is rotated;
        // e.g. with penWidth 20, scale 2 gives a stroke of 10 bitmap pixels and scale 0.5 gives
        // 40.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        // A zero scale falls back to 1, and the result never drops below one pixel.
        mDrawState.setPaintWidth(Math.max(1, Math.round(penWidth / (scale > 0 ? scale : 1))));
    }

    public void setPenBrush(BrushItem item) {
        setPenBrush(item.brush);
    }

    public void setPenBrush(DrawBrush brush) {
        penBrush = brush;
        Bitmap target = target();
        Bitmap source = null;
        int type = brush.getBrushType();
        // Type 10 paints from mGroundBaseBitmap, so setmGroundBaseBitmap has to be called first;
        // if that bitmap is null the pen becomes a ShapeDrawState with no source.
        if (type == 10) {
            source = mGroundBaseBitmap;
        } else if (BrushTypes.isMosaic(type)) {
            source = brush.getDataBitmap();
        } else if (BrushTypes.isTexture(type)) {
            source = brush.getImgRes() != 0
                    ? android.graphics.BitmapFactory.decodeResource(getResources(), brush.getImgRes())
                    : brush.getDataBitmap();
        }
        // A mosaic brush without a source bitmap falls through to a ShapeDrawState.
        if (BrushTypes.isMosaic(type) && source != null) {
            penState = new ShaderImageRenderer(source, new Canvas(target), this, target, false, host.getMosaicHelper());
        } else {
            penState = new ShapeDrawState(new Canvas(target), this, target, host.getMosaicHelper(), type, source);
        }
        if (BrushTypes.isColor(type)) {
            penState.setPaintColor(brush.getColor());
        }
        // Replaces the active painter too, so choosing a brush while erasing returns to the pen.
        mDrawState = penState;
        applyWidth();
    }

    public void setmGroundBaseBitmap(Bitmap bitmap) {
        mGroundBaseBitmap = bitmap;
    }

    public void switchToBrush() {
        mDrawState = penState;
        applyWidth();
    }

    public void switchToEraser() {
        Bitmap target = target();
        // A fresh eraser is built on each call; penState is left untouched.
        mDrawState = new BrushDrawState(new Canvas(target), this, target, host.getMosaicHelper());
        applyWidth();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Matrix inverse = new Matrix();
        // Mapping view coordinates into bitmap pixels makes strokes land under the finger at any
        // zoom or pan.
        imageMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The layer is recorded before touchDown changes it, so the recorded state is the
                // one from before the stroke.
                host.getMosaicHelper().addState(target(), false);
                mDrawState.touchDown(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                mDrawState.touchMove(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                mDrawState.touchUp();
                break;
            default:
                break;
        }
        invalidate();
        // Strokes may have gone to the overlay's bitmap, which only redraws when the overlay
        // itself is invalidated.
        OverlayView overlay = host.getEditorState().overlayView;
        if (overlay != null) {
            overlay.invalidate();
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn here only when it is the stroke target; in scrawl mode the overlay shows the
        // strokes instead.
        if (bitmap != null && !bitmap.isRecycled() && target() == bitmap) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
        if (showPenSize && offset != null) {
            // The preview circle has penWidth as its diameter in view pixels, centred on the point
            // held in offset.
            canvas.drawCircle(offset.x, offset.y, penWidth / 2f, previewPaint);
        }
    }
}
