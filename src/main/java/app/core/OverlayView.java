package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

/**
 * A transparent layer the size of the main image, shown over it with the image's matrix. The
 * scrawl effect paints its strokes here and, on OK, draws this layer onto the photo.
 */
public class OverlayView extends ImageView {
    public Bitmap bitmap;
    public final Matrix imageMatrix = new Matrix();
    public final boolean decoration;
    public final LayoutController host;

    public OverlayView(Context context, boolean decoration, LayoutController host) {
        super(context);
        this.decoration = decoration;
        this.host = host;
        Bitmap main = host.getEditorState().getMainBitmap();
        if (main != null) {
            bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        imageMatrix.set(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
    }
}
