/*
 * Darkens everything on the view except the four-cornered frame read from the static
 * CropHandle.points, so the crop area shows through undimmed. The path is rebuilt from the current
 * points on each draw, so the shade follows the handles whenever the view is invalidated.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** Shades the image outside the crop frame given by CropHandle.points. */
public class CropPanelView extends View {
    public ImageEditorController controller;
    public final Paint shade = new Paint();

    public CropPanelView(Context context) {
        super(context);
        // Alpha 128 of 255 gives roughly half-opaque black over the image.
        shade.setColor(Color.argb(128, 0, 0, 0));
    }

    public void setController(ImageEditorController controller) {
        this.controller = controller;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outside = new Path();
        // With EVEN_ODD, the area covered by both the full-view rectangle and the frame counts as
        // outside the fill, so only the ring between them is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.moveTo(CropHandle.points[0].x, CropHandle.points[0].y);
        // Indices 1 to 3: CropHandle.points must hold at least four points, joined in array order.
        for (int i = 1; i < 4; i++) {
            outside.lineTo(CropHandle.points[i].x, CropHandle.points[i].y);
        }
        outside.close();
        canvas.drawPath(outside, shade);
    }
}
