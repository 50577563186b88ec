// Stand-in for the native image-filter library (it can't be had): layer blend modes, 3D LUT and
// curve textures, blurs, tone and the water reflection, computed in Java on the ARGB pixels given.
package cn.jingling.lib.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CMTProcessor {

    private interface Blend { double f(double a, double b); }

    private static int clamp(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5); }

    private static int ch(int c, int s) { return (c >> s) & 255; }

    /** Blends layer over src in place by the layer's alpha times k. */
    private static void blend(int[] src, int[] layer, int[] dst, int w, int h, double k, Blend f) {
        if (src == null || layer == null || dst == null) return;
        int n = Math.min(w * h, Math.min(src.length, Math.min(layer.length, dst.length)));
        for (int i = 0; i < n; i++) {
            int c = src[i], l = layer[i];
            double a = (l >>> 24) / 255.0 * k;
            int out = c & 0xff000000;
            for (int s = 16; s >= 0; s -= 8) {
                double v = ch(c, s), r = f.f(v, ch(l, s));
                out |= clamp(v + (r - v) * a) << s;
            }
            dst[i] = out;
        }
    }

    public static void coverEffect(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, (a, b) -> b); }
    public static void multiplyEffect(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, (a, b) -> a * b / 255); }
    public static void screenEffect(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, (a, b) -> 255 - (255 - a) * (255 - b) / 255); }
    public static void darken(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, Math::min); }
    public static void lightenEffect(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, Math::max); }
    public static void linearDodgeEffect(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, (a, b) -> a + b); }
    public static void colorBurn(int[] src, int[] layer, int w, int h) { blend(src, layer, src, w, h, 1, (a, b) -> b <= 0 ? 0 : 255 - (255 - a) * 255 / b); }

    public static void softlightEffect(int[] src, int[] layer, int w, int h) {
        blend(src, layer, src, w, h, 1, (a, b) -> {
            double x = a / 255, y = b / 255;
            return 255 * (y < 0.5 ? x - (1 - 2 * y) * x * (1 - x) : x + (2 * y - 1) * (Math.sqrt(x) - x));
        });
    }

    public static void linearBurn(int[] src, int[] layer, int w, int h, int alpha100) {
        blend(src, layer, src, w, h, alpha100 / 100.0, (a, b) -> a + b - 255);
    }

    public static void vividEffect(int[] src, int[] layer, int[] dst, int w, int h, int alpha100) {
        blend(src, layer, dst, w, h, alpha100 / 100.0, (a, b) -> b < 128
                ? (b <= 0 ? 0 : 255 - (255 - a) * 255 / (2 * b))
                : (b >= 255 ? 255 : a * 255 / (2 * (255 - b))));
    }

    /** Reads a square LUT picture (N blue cells of N x N red/green) from path and maps color into out. */
    public static void a3dlutEffectModelFileFromSDCard(int[] color, int w, int h, String path, int[] out) {
        Bitmap lut = path == null ? null : BitmapFactory.decodeFile(path);
        if (lut == null) return;
        int size = lut.getWidth();
        int n = (int) Math.round(Math.cbrt((double) size * lut.getHeight()));
        if (n < 2 || size % n != 0) return;
        int grid = size / n;
        int[] t = new int[size * lut.getHeight()];
        lut.getPixels(t, 0, size, 0, 0, size, lut.getHeight());
        for (int i = 0; i < Math.min(w * h, color.length); i++) {
            int c = color[i];
            int r = ch(c, 16) * (n - 1) / 255, g = ch(c, 8) * (n - 1) / 255, b = ch(c, 0) * (n - 1) / 255;
            int x = (b % grid) * n + r, y = (b / grid) * n + g;
            int idx = y * size + x;
            out[i] = idx < t.length ? (c & 0xff000000) | (t[idx] & 0xffffff) : c;
        }
    }

    /** tex holds one curve per channel along x (row 0); the curved colour is mixed in by alpha. */
    public static void curveAlphaEffect(int[] color, int[] tex, int tw, int th, int w, int h, float alpha) {
        if (tex == null || tw <= 0) return;
        for (int i = 0; i < Math.min(w * h, color.length); i++) {
            int c = color[i], out = c & 0xff000000;
            for (int s = 16; s >= 0; s -= 8) {
                int v = ch(c, s), m = ch(tex[Math.min(tex.length - 1, v * (tw - 1) / 255)], s);
                out |= clamp(v + (m - v) * alpha) << s;
            }
            color[i] = out;
        }
    }

    /** Box blur of the given radius in place (two passes of running sums). */
    public static void fastAverageBlur(int[] px, int w, int h, int radius) {
        if (radius <= 0 || px == null) return;
        int[] tmp = new int[w * h];
        pass(px, tmp, w, h, radius, true);
        pass(tmp, px, w, h, radius, false);
    }

    private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int len = horizontal ? w : h, lines = horizontal ? h : w;
        for (int l = 0; l < lines; l++) {
            long sa = 0, sr = 0, sg = 0, sb = 0;
            int n = 0;
            for (int k = -r; k <= r; k++) {
                if (k < 0 || k >= len) continue;
                int c = in[horizontal ? l * w + k : k * w + l];
                sa += c >>> 24; sr += ch(c, 16); sg += ch(c, 8); sb += ch(c, 0); n++;
            }
            for (int p = 0; p < len; p++) {
                out[horizontal ? l * w + p : p * w + l] = (int) (sa / n) << 24 | (int) (sr / n) << 16 | (int) (sg / n) << 8 | (int) (sb / n);
                int o = p - r, q = p + r + 1;
                if (o >= 0) { int c = in[horizontal ? l * w + o : o * w + l]; sa -= c >>> 24; sr -= ch(c, 16); sg -= ch(c, 8); sb -= ch(c, 0); n--; }
                if (q < len) { int c = in[horizontal ? l * w + q : q * w + l]; sa += c >>> 24; sr += ch(c, 16); sg += ch(c, 8); sb += ch(c, 0); n++; }
            }
        }
    }

    private interface Dist { double d(int x, int y); }

    /** Blurs px further by how far each pixel lies outside the inner radius, fully past the outer. */
    private static void blurBy(int[] px, int w, int h, int inner, int outer, Dist dist) {
        int[] blurred = px.clone();
        fastAverageBlur(blurred, w, h, Math.max(2, Math.min(w, h) / 60));
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                double d = dist.d(x, y);
                double k = d <= inner ? 0 : d >= outer ? 1 : (d - inner) / Math.max(1, outer - inner);
                int i = y * w + x, c = px[i], b = blurred[i], out = c & 0xff000000;
                for (int s = 16; s >= 0; s -= 8) out |= clamp(ch(c, s) + (ch(b, s) - ch(c, s)) * k) << s;
                px[i] = out;
            }
    }

    public static void blurBackgroundEffectByCircle(int[] px, int w, int h, int cx, int cy, int inner, int outer) {
        blurBy(px, w, h, inner, outer, (x, y) -> Math.hypot(x - cx, y - cy));
    }

    public static void blurBackgroundEffectByLine(int[] px, int w, int h, int cx, int cy, int inner, int outer, float angle) {
        double k = Math.cos(angle), j = Math.sin(angle), bias = k * cy - j * cx;
        blurBy(px, w, h, inner, outer, (x, y) -> Math.abs(k * y - j * x - bias));
    }

    /** value 0..100, 50 leaves the pixels. */
    public static void brightEffect(int[] px, int w, int h, int value) {
        double d = (value - 50) * 2.55;
        for (int i = 0; i < Math.min(w * h, px.length); i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | clamp(ch(c, 16) + d) << 16 | clamp(ch(c, 8) + d) << 8 | clamp(ch(c, 0) + d);
        }
    }

    /** value 0..100, 50 leaves the pixels. */
    public static void contrastEffect(int[] px, int w, int h, int value) {
        double f = Math.pow(value / 50.0, 2);
        for (int i = 0; i < Math.min(w * h, px.length); i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | clamp((ch(c, 16) - 128) * f + 128) << 16 | clamp((ch(c, 8) - 128) * f + 128) << 8 | clamp((ch(c, 0) - 128) * f + 128);
        }
    }

    /**
     * Fills out with the mirror of src (upside down for modes 0 and 2, left-right for 1 and 3) with
     * ripples; with alpha on, the reflection fades with its distance from the seam.
     */
    public static void waterReflection(Bitmap src, int w, int h, int channels, int mode, boolean alpha, int[] out) {
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        boolean vertical = mode == 0 || mode == 2;
        int len = vertical ? h : w;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int d = vertical ? (mode == 0 ? y : h - 1 - y) : (mode == 1 ? x : w - 1 - x);
                int shift = (int) Math.round(Math.sin(d * 0.15) * (2 + d * 6.0 / len));
                int sx = vertical ? Math.min(w - 1, Math.max(0, x + shift)) : w - 1 - x;
                int sy = vertical ? h - 1 - y : Math.min(h - 1, Math.max(0, y + shift));
                int c = in[sy * w + sx];
                int a = alpha ? 255 - 255 * d / len : 255;
                out[y * w + x] = (a << 24) | (c & 0xffffff);
            }
    }

    /**
     * Stitches src and its reflection (pixels) into result: reflection below (0), right (1), above (2)
     * or left (3); its colour is mixed toward (r, g, b) by strength and by its alpha.
     */
    public static void blendColorAndImageStitching(Bitmap src, int w, int h, int channels, int[] pixels, int mode,
            float strength, int r, int g, int b, Bitmap result) {
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] refl = new int[w * h];
        for (int i = 0; i < refl.length; i++) {
            int c = pixels[i];
            double k = strength * (1 - (c >>> 24) / 255.0) + strength * 0.3;
            k = Math.min(1, k);
            refl[i] = 0xff000000 | clamp(ch(c, 16) + (r - ch(c, 16)) * k) << 16 | clamp(ch(c, 8) + (g - ch(c, 8)) * k) << 8
                    | clamp(ch(c, 0) + (b - ch(c, 0)) * k);
        }
        int ox = mode == 3 ? w : 0, oy = mode == 2 ? h : 0;
        int rx = mode == 1 ? w : 0, ry = mode == 0 ? h : 0;
        result.setPixels(in, 0, w, ox, oy, w, h);
        result.setPixels(refl, 0, w, rx, ry, w, h);
    }
}
