/*
 * Renders like ImageRenderer, but paints with a BitmapShader over bmpShader, clamped on both axes
 * so edge pixels stretch beyond the bitmap's bounds.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.widget.ImageView;

public class ShaderImageRenderer extends ImageRenderer {

    public ShaderImageRenderer(Bitmap bmpShader, Canvas canvas, ImageView iv, Bitmap bmp, boolean isClear, ImageInfo imageInfo) {
        super(canvas, iv, bmp, isClear, imageInfo);

        try {
            BitmapShader shader = new BitmapShader(bmpShader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // If creating the shader fails, the exception is swallowed and the paint keeps its
            // previous shader.
            paint.setShader(shader);
        } catch (Exception e) {
        }
    }
}
