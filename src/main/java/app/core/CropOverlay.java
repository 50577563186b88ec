package app.core;

import android.widget.ImageView;

/**
 * The crop frame shown over a control: its body and its delete handle can be hit. Active while
 * it is attached to a control.
 */
public class CropOverlay {
    public final ImageView imageView;
    public final ImageEditorController editor;
    public boolean active;
    public int controlIndex = -1;

    public CropOverlay(ImageView imageView, ImageEditorController editor) {
        this.imageView = imageView;
        this.editor = editor;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void attachToControl(int index) {
        controlIndex = index;
        active = index >= 0 && index < editor.getControls().size();
    }

    public void hideOverlay() {
        active = false;
        editor.removeChildView(imageView);
    }

    public boolean isPointInside(CanvasOffset point, int tolerance) {
        return active && editor.getControls().get(controlIndex).isPointInside(point, tolerance);
    }

    /** The delete handle sits on the control's top-left corner. */
    public boolean hitsDeleteHandle(CanvasOffset point, int tolerance) {
        if (!active) {
            return false;
        }
        CanvasOffset corner = editor.getControls().get(controlIndex).getBounds().topLeft;
        return CanvasOffset.distance(corner, point) <= tolerance + imageView.getWidth() / 2f;
    }
}
