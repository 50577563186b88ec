// Stand-in for the native skin-smoothing library (it can't be had): smooths and lifts the masked
// area toward the colour of the skin around it, computed in Java on the ARGB pixels given.
package cn.jingling.lib.filters;

public class SmoothSkinProcessor {
    private static boolean caching;
    private static int[] cacheKey, cacheBlur;

    public static synchronized void openCache() {
        caching = true;
    }

    public static synchronized void closeCache() {
        caching = false;
        cacheKey = null;
        cacheBlur = null;
    }

    private static double lum(int c) { return 0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255); }

    /**
     * Pixels with a non-zero mask move toward a smoothed copy brightened to the surrounding skin.
     * modifyColor[0], when 0, receives that surrounding colour; otherwise it is used as given.
     */
    public static synchronized void produceArea(int[] src, int[] mask, int w, int h, int[] modifyColor) {
        if (src == null || mask == null) return;
        int n = Math.min(w * h, Math.min(src.length, mask.length));
        if (modifyColor != null && modifyColor.length > 0 && modifyColor[0] == 0) {
            long r = 0, g = 0, b = 0, k = 0;
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    if (i >= n || mask[i] != 0) continue;
                    boolean edge = (x > 1 && mask[i - 2] != 0) || (x < w - 2 && mask[i + 2] != 0)
                            || (y > 1 && mask[i - 2 * w] != 0) || (y < h - 2 && i + 2 * w < n && mask[i + 2 * w] != 0);
                    if (edge) { int c = src[i]; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; k++; }
                }
            if (k > 0) modifyColor[0] = 0xff000000 | (int) (r / k) << 16 | (int) (g / k) << 8 | (int) (b / k);
        }
        int ref = modifyColor != null && modifyColor.length > 0 ? modifyColor[0] : 0;
        int[] blur = caching && cacheKey == src && cacheBlur != null && cacheBlur.length == src.length ? cacheBlur : null;
        if (blur == null) {
            blur = src.clone();
            CMTProcessor.fastAverageBlur(blur, w, h, Math.max(2, Math.min(w, h) / 100));
            if (caching) { cacheKey = src; cacheBlur = blur; }
        }
        double refLum = ref == 0 ? 0 : lum(ref);
        for (int i = 0; i < n; i++) {
            if (mask[i] == 0) continue;
            int c = src[i], s = blur[i];
            double lift = refLum > lum(s) ? (refLum - lum(s)) * 0.8 : 0;
            int out = c & 0xff000000;
            for (int sh = 16; sh >= 0; sh -= 8) {
                double v = ((c >> sh) & 255) * 0.3 + (((s >> sh) & 255) + lift) * 0.7;
                out |= (v > 255 ? 255 : (int) v) << sh;
            }
            src[i] = out;
        }
    }
}
