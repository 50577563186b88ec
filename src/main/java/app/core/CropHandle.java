package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A drag handle of the crop frame. The frame's corners are shared in points (clockwise from the
 * one the frame was started at); the four corner handles each move one of them.
 */
public class CropHandle {
    public static final CanvasOffset[] points = {new CanvasOffset(), new CanvasOffset(), new CanvasOffset(), new CanvasOffset()};
    public final ImageView imageView;
    public final ImageEditorController editor;

    public CropHandle(ImageView imageView, Bitmap image, ImageEditorController editor) {
        this.imageView = imageView;
        this.editor = editor;
        imageView.setImageBitmap(image);
    }

    /** Index of the top-left corner (smallest x + y). */
    public static int getStartIndex() {
        int best = 0;
        for (int i = 1; i < 4; i++) {
            if (points[i].x + points[i].y < points[best].x + points[best].y) {
                best = i;
            }
        }
        return best;
    }

    /** True when the corners run counter-clockwise on screen (negative signed area). */
    public static boolean isReversed() {
        float area = 0;
        for (int i = 0; i < 4; i++) {
            CanvasOffset a = points[i], b = points[(i + 1) % 4];
            area += a.x * b.y - b.x * a.y;
        }
        return area < 0;
    }

    public void moveTo(int index, float x, float y) {
        points[index].set(x, y);
        imageView.setTranslationX(x - imageView.getWidth() / 2f);
        imageView.setTranslationY(y - imageView.getHeight() / 2f);
    }
}
