/*
 * Builds a 120 dp magnifier view and holds the brush and mask state that the view reads back
 * through this holder. On first use, showZoomView attaches the view to the editor canvas, places
 * it and points it at the touched image spot. hideZoomView hides and detaches it, so the next show
 * attaches it again.
 */
package core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvavel.photoart.layout.ShapeImageView;

import app.core.CanvasOffset;
import app.core.FacePoint;
import app.core.ImageEditorController;
import app.core.Paint2;

/**
 * The magnifier of the face tools: a ShapeImageView over the canvas's top-left corner that shows
 * the photo around the touch point at 1.5x, with the brush circle or the mask path being drawn.
 */
public class ZoomViewHolder {
    public interface ZoomViewCallback {
        void showZoomView(int viewX, int viewY, FacePoint touchPoint);

        void hideZoomView();
    }

    public final ShapeImageView zoomView;
    public final ImageEditorController screenControl;
    public View roundView;
    public boolean showPath;
    public int radius;
    public final Path clipMask = new Path();
    public final Paint2 clipMaskPaint = new Paint2();

    public ZoomViewHolder(Context context, Object screenControl) {
        // Any other object leaves screenControl null, and then showZoomView does nothing.
        this.screenControl = screenControl instanceof ImageEditorController ? (ImageEditorController) screenControl : null;
        zoomView = new ShapeImageView(context, null);
        zoomView.setScreenControl(this.screenControl);
        zoomView.setZoomViewHolder(this);
        zoomView.shapeOffset = new CanvasOffset();
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        zoomView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        zoomView.setVisibility(View.GONE);
        clipMaskPaint.setStyle(Paint2.Style.STROKE);
        clipMaskPaint.setColor(0xFFFFFFFF);
        clipMaskPaint.setStrokeWidth(2);
    }

    public void setBeautifyRoundView(View roundView) {
        this.roundView = roundView;
    }

    public void setShowPath(boolean show) {
        showPath = show;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isMaskEnabled() {
        return showPath;
    }

    public boolean isBrushEnabled() {
        // A brush counts as enabled only for a positive radius; zero or a negative value means
        // none.
        return radius > 0;
    }

    public int getBrushRadius() {
        return radius;
    }

    public Path getClipMask() {
        return clipMask;
    }

    public Paint2 getClipMaskPaint() {
        return clipMaskPaint;
    }

    /** The view that draws the magnified image. */
    public ShapeImageView getBuffer() {
        return zoomView;
    }

    /** Shows the photo around view point (x, y); imagePoint is that point in bitmap pixels. */
    public void showZoomView(int x, int y, FacePoint imagePoint, Matrix imageMatrix) {
        // Only the argument order differs; both overloads share one implementation.
        showZoomView(x, y, imageMatrix, imagePoint);
    }

    public void showZoomView(int x, int y, Matrix imageMatrix, FacePoint imagePoint) {
        if (screenControl == null) {
            return;
        }
        // Attach only when detached, so a repeated show does not add the view twice.
        if (zoomView.getParent() == null) {
            screenControl.addToCanvas(zoomView);
        }
        zoomView.shapeOffset.set(x, y);
        zoomView.scale = 1.5f;
        // Half the view's width: 120 dp at density 2 gives 240 px and a margin of 120.
        zoomView.margin = zoomView.getLayoutParams().width / 2;
        // The offsets are the negated image point, so a touch at bitmap (300, 450) gives offsets
        // (-300, -450).
        zoomView.offsetX = -(int) imagePoint.x;
        zoomView.offsetY = -(int) imagePoint.y;
        zoomView.setVisibility(View.VISIBLE);
        // Raised above the other canvas children so nothing covers the magnifier.
        zoomView.bringToFront();
        zoomView.invalidate();
    }

    /**
     * Detaching as well as hiding means the next showZoomView goes back through addToCanvas.
     */
    public void hideZoomView() {
        zoomView.setVisibility(View.GONE);
        if (zoomView.getParent() instanceof ViewGroup) {
            ((ViewGroup) zoomView.getParent()).removeView(zoomView);
        }
    }
}
