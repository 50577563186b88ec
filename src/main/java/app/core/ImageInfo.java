package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.torvavel.photoart.layout.MosaicUndoRedoLayout;

import java.util.ArrayList;

/**
 * Stroke history of the mosaic and scrawl effects: the layer's image before each stroke, and, from
 * the first undo on, the image the undo left. Undo and redo copy a state back into the layer.
 */
public class ImageInfo {
    public final LayoutController host;
    public final ArrayList<Bitmap> states = new ArrayList<>();
    public int position = -1;
    /** True until an undo has pushed the current image; a new stroke sets it again. */
    public boolean firstUndo = true;
    public MosaicUndoRedoLayout layout;

    public ImageInfo(LayoutController host) {
        this.host = host;
    }

    public void bindMosaicLayout(MosaicUndoRedoLayout layout) {
        this.layout = layout;
        refresh();
    }

    /** Records bitmap; current = true is the push made just before the first undo. */
    public void addState(Bitmap bitmap, boolean current) {
        if (bitmap == null) {
            return;
        }
        if (!current) {
            while (states.size() > position + 1) {
                states.remove(states.size() - 1).recycle();
            }
            firstUndo = true;
        } else {
            firstUndo = false;
        }
        if (position >= 0 && states.get(position).sameAs(bitmap)) {
            refresh();
            return;
        }
        states.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        position = states.size() - 1;
        refresh();
    }

    /** Starts the history with bitmap as its first state. */
    public void apply(Bitmap bitmap, boolean current) {
        clear();
        addState(bitmap, current);
    }

    public boolean canUndo() {
        return firstUndo ? position >= 0 : position > 0;
    }

    public boolean canRedo() {
        return !firstUndo && position < states.size() - 1;
    }

    public void undo(DrawView view) {
        if (canUndo()) {
            position--;
            restore(view.bitmap);
            view.invalidate();
        }
        refresh();
    }

    public void undo(OverlayView view) {
        if (canUndo()) {
            position--;
            restore(view.bitmap);
            view.invalidate();
        }
        refresh();
    }

    public void redo(DrawView view) {
        if (canRedo()) {
            position++;
            restore(view.bitmap);
            view.invalidate();
        }
        refresh();
    }

    public void redo(OverlayView view) {
        if (canRedo()) {
            position++;
            restore(view.bitmap);
            view.invalidate();
        }
        refresh();
    }

    public void restore(Bitmap target) {
        if (target == null) {
            return;
        }
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(states.get(position), 0, 0, null);
    }

    public void clear() {
        for (Bitmap b : states) {
            b.recycle();
        }
        states.clear();
        position = -1;
        firstUndo = true;
        refresh();
    }

    public void refresh() {
        if (layout != null) {
            layout.setUndoRedoEnabled(canUndo(), canRedo());
        }
    }
}
