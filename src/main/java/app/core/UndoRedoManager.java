package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo steps of a face effect: copies of the picture as it was after each step.
 */
public class UndoRedoManager {
    private final List<Bitmap> steps = new ArrayList<>();

    /** Keeps a copy of bitmap, mutable when asked. */
    public void addBitmap(Bitmap bitmap, boolean mutable) {
        if (bitmap == null) return;
        steps.add(bitmap.copy(Bitmap.Config.ARGB_8888, mutable));
    }
}
