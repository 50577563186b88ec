package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.widget.ImageView;

/** A pen: a colour stroke, or, with a texture image, strokes that paint the tiled texture. */
public class ShapeDrawState extends BrushPainter {
    public final int brushType;

    public ShapeDrawState(Canvas canvas, ImageView imageView, Bitmap bitmap, ImageInfo info, int brushType, Bitmap source) {
        super(canvas, imageView, bitmap, info);
        this.brushType = brushType;
        if (source != null) {
            paint.setShader(new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    @Override
    public int getBrushType() {
        return brushType;
    }
}
