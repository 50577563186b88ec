/*
 * Blurs by three rounds of a box filter. Each round does a horizontal pass into tmp and a vertical
 * pass back into pixels, so pixels holds the latest result. boxPass keeps a running sum per
 * channel, and index maps a line and offset to the flat array.
 */
package imaging;

import android.graphics.Bitmap;

/** Box blur (three passes, close to a gaussian) of a bitmap; returns a new mutable bitmap. */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is split over the three passes: radius 9 gives r = 3, a 7-pixel window, and
        // any radius below 6 still uses r = 1.
        int r = Math.max(1, radius / 3);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, tmp, w, h, r, true);
            boxPass(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One running-sum box pass along rows (horizontal) or columns, edges clamped. */
    static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, Math.min(Math.max(k, 0), len - 1), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slide the window: drop the clamped pixel at i - r and add the one at i + r + 1.
                // With r = 1, a red row 0, 30, 60 starts at sum 30 and outputs 10, 30, 50.
                int pOut = in[index(line, Math.max(i - r, 0), w, horizontal)];
                int pIn = in[index(line, Math.min(i + r + 1, len - 1), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
