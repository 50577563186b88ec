/*
 * Places the rotate and close handle images on the selected control of the editor's canvas and
 * tests touches against them. attachToControl centres the rotate handle on the control's
 * bottom-right corner and the close handle on its top-left, adding the views to the canvas on
 * first use; an index out of range hides both instead. Hit tests treat each handle as a circle
 * around its centre and count only while the overlay is active and the view visible.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The handles of the selected sticker: the rotate handle on its bottom-right corner and the close
 * (delete) handle on its top-left corner.
 */
public class FlagOverlay {
    public final ImageView rotateView;
    public final ImageView closeView;
    public final ImageEditorController editor;
    public boolean active;
    /**
     * -1 until attachToControl gets a valid index; hideFlags leaves the last value.
     */
    public int controlIndex = -1;

    public FlagOverlay(ImageView rotateView, Bitmap rotate, ImageView closeView, Bitmap close, ImageEditorController editor) {
        this.rotateView = rotateView;
        this.closeView = closeView;
        this.editor = editor;
        rotateView.setImageBitmap(rotate);
        closeView.setImageBitmap(close);
    }

    public void attachToControl(int index) {
        if (index < 0 || index >= editor.getControls().size()) {
            hideFlags();
            return;
        }
        controlIndex = index;
        QuadCorners bounds = editor.getControls().get(index).getBounds();
        place(rotateView, bounds.bottomRight);
        place(closeView, bounds.topLeft);
        active = true;
    }

    public void place(ImageView view, CanvasOffset at) {
        if (view.getParent() == null) {
            editor.addToCanvas(view);
        }
        // Handles must hold a BitmapDrawable; centring subtracts half the bitmap size, so a 48×48
        // handle at (300, 200) gets translation (276, 176).
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        view.setTranslationX(at.x - b.getWidth() / 2f);
        view.setTranslationY(at.y - b.getHeight() / 2f);
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    public void hideFlags() {
        active = false;
        rotateView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    public void hideOverlay() {
        hideFlags();
        editor.removeChildView(rotateView);
        editor.removeChildView(closeView);
    }

    public boolean hits(ImageView view, CanvasOffset point, int tolerance) {
        if (!active || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        float cx = view.getTranslationX() + b.getWidth() / 2f;
        float cy = view.getTranslationY() + b.getHeight() / 2f;
        // Radius is half the larger bitmap side plus tolerance: a 48×60 bitmap with tolerance 10
        // hits within 40 px of its centre.
        return Math.hypot(point.x - cx, point.y - cy) <= Math.max(b.getWidth(), b.getHeight()) / 2f + tolerance;
    }

    /** The rotate handle. */
    public boolean isPointInside(CanvasOffset point, int tolerance) {
        return hits(rotateView, point, tolerance);
    }

    public boolean hitsDeleteHandle(CanvasOffset point, int tolerance) {
        return hits(closeView, point, tolerance);
    }

    /** This overlay has no flip handle. */
    public boolean hitsFlipHandle(CanvasOffset point, int tolerance) {
        return false;
    }
}
