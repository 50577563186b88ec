package app.core;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The editor's undo history: one image per kept effect, the first being the opened photo. Undo and
 * redo move along the steps and show that step's image; revert shows the current one again (after
 * a cancelled effect). A saved step remembers the file it was saved to.
 */
public class EditHistory {
    public static class Step {
        public final Bitmap bitmap;
        public final int type;
        public Uri uri;

        public Step(Bitmap bitmap, int type) {
            this.bitmap = bitmap;
            this.type = type;
        }

        public Uri getUri() {
            return uri;
        }

        public String getTypeName() {
            return String.valueOf(type);
        }
    }

    public final LayoutController host;
    public ArrayList<Step> steps = new ArrayList<>();
    public int current = -1;
    public boolean saved;

    public EditHistory(LayoutController host) {
        this.host = host;
    }

    public static Bitmap copyOf(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Starts the history with the opened photo. */
    public void setImage(Bitmap bitmap, int type) {
        release();
        steps.add(new Step(copyOf(bitmap), type));
        current = 0;
    }

    public void addStep(Bitmap bitmap, int type) {
        if (bitmap == null) {
            return;
        }
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1).bitmap.recycle();
        }
        steps.add(new Step(copyOf(bitmap), type));
        current = steps.size() - 1;
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current >= 0 && current < steps.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            current--;
            show();
        }
    }

    public void redo() {
        if (canRedo()) {
            current++;
            show();
        }
    }

    public void revert() {
        show();
    }

    public void show() {
        Step step = getLastStep();
        ImageEditorController editor = host.getEditorState();
        if (step != null && editor != null && editor.getMainImage() != null) {
            editor.setMainBitmap(copyOf(step.bitmap));
        }
    }

    /** No effect kept since the photo was opened. */
    public boolean isEmpty() {
        return steps.size() <= 1;
    }

    public Step getLastStep() {
        return current >= 0 && current < steps.size() ? steps.get(current) : null;
    }

    public void setSaved(boolean saved, Uri uri) {
        this.saved = saved;
        Step step = getLastStep();
        if (step != null) {
            step.uri = saved ? uri : null;
        }
    }

    public Uri getSavedUri() {
        Step step = getLastStep();
        return saved && step != null ? step.uri : null;
    }

    public void release() {
        for (Step step : steps) {
            step.bitmap.recycle();
        }
        steps.clear();
        current = -1;
    }
}
