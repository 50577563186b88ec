package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One colour filter of the colour filter page: values = {hue 0..1, saturation 0..1, mode}. Mode 0
 * leaves the picture as it is, 1 colours it (the given hue and saturation, each pixel keeping its
 * lightness), 2 tints it (each pixel turned to the given hue, mixed in by the saturation).
 * GlFilterProgram's shader computes the same; apply does it on a bitmap.
 */
public class ColorFilterParams {
    public float[] values;

    /** The filtered colour of one pixel. */
    public int apply(int color) {
        int mode = Math.round(values[2]);
        if (mode == 0) {
            return color;
        }
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        float[] out = {values[0] * 360f, mode == 1 ? values[1] : hsl[1], hsl[2]};
        int colored = androidx.core.graphics.ColorUtils.HSLToColor(out);
        if (mode == 2) {
            colored = androidx.core.graphics.ColorUtils.blendARGB(color, colored, values[1]);
        }
        return Color.argb(Color.alpha(color), Color.red(colored), Color.green(colored), Color.blue(colored));
    }

    /** A filtered copy of the bitmap. */
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = apply(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
