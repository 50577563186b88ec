// Stand-in for the native makeup library (it can't be had). Init keeps the face-part label map
// (1 skin, 2 brows, 3 eyes, 4 nose, 5/6 lips, 9 hair, 10 face) and the 72 landmarks of the face
// SDK stand-in; the makeup calls colour those regions of the pixels given, templates are laid over
// the part boxes that the landmarks give, and strengths run 0..100.
package cn.jingling.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class makeup {
    private static byte[] labels;
    private static int[] marks;
    private static int lw, lh;
    private static boolean various;

    public static synchronized boolean Init(byte[] labelMap, int[] landmarks, int count, int width, int height) {
        if (labelMap == null || landmarks == null || width <= 0 || height <= 0) return false;
        boolean face = false;
        for (byte b : labelMap) if (b == 1 || b == 10) { face = true; break; }
        if (!face) return false;
        labels = labelMap.clone();
        marks = landmarks.clone();
        lw = width;
        lh = height;
        various = false;
        return true;
    }

    public static boolean InitVariousMakeup(String config) {
        various = labels != null && config != null;
        return various;
    }

    // ---- geometry of the face kept by Init, scaled to the w x h being processed
    private static int label(int x, int y, int w, int h) {
        if (labels == null) return 0;
        return labels[(int) ((long) y * lh / h) * lw + (int) ((long) x * lw / w)];
    }

    private static double px(int i, int w) { return marks[2 * i] * (double) w / lw; }
    private static double py(int i, int h) { return marks[2 * i + 1] * (double) h / lh; }
    private static double faceA(int w) { return (px(12, w) - px(0, w)) / 2; }

    private static float k(float strength) { return Math.max(0f, Math.min(1f, strength / 100f)); }
    private static int clamp(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5); }
    private static int rgb(int a, double r, double g, double b) { return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b); }
    private static double lum(int c) { return 0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255); }

    private static int mix(int c, int t, double k) {
        return rgb(c >>> 24, ((c >> 16) & 255) * (1 - k) + ((t >> 16) & 255) * k,
                ((c >> 8) & 255) * (1 - k) + ((t >> 8) & 255) * k, (c & 255) * (1 - k) + (t & 255) * k);
    }

    /** The colour given, carrying the lightness of c. */
    private static int tint(int c, int r, int g, int b) {
        double l = lum(c), tl = Math.max(1, 0.299 * r + 0.587 * g + 0.114 * b);
        double f = l / tl;
        return rgb(c >>> 24, r * f, g * f, b * f);
    }

    private interface Region { boolean in(int x, int y, int label); }

    private static void recolor(int[] src, int[] dst, int w, int h, int r, int g, int b, float k, Region reg) {
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = src[i];
                dst[i] = reg.in(x, y, label(x, y, w, h)) && k > 0 ? mix(c, tint(c, r, g, b), k) : c;
            }
    }

    /** Lays template t (tw x th) over the box, mirrored if asked, blending by its alpha times k. */
    private static void lay(int[] dst, int w, int h, int[] t, int tw, int th, double x0, double y0, double bw, double bh,
            boolean mirror, float k, int[] weight, Region reg) {
        if (t == null || tw <= 0 || th <= 0 || k <= 0 || bw < 1 || bh < 1) return;
        for (int y = (int) Math.max(0, y0); y < Math.min(h, y0 + bh); y++)
            for (int x = (int) Math.max(0, x0); x < Math.min(w, x0 + bw); x++) {
                if (reg != null && !reg.in(x, y, label(x, y, w, h))) continue;
                int tx = Math.max(0, (int) ((x - x0) * tw / bw)), ty = Math.max(0, (int) ((y - y0) * th / bh));
                if (mirror) tx = tw - 1 - tx;
                int p = t[Math.min(th - 1, ty) * tw + Math.min(tw - 1, tx)];
                double a = (p >>> 24) / 255.0 * k;
                if (weight != null) {
                    int m = weight[Math.min(th - 1, ty) * tw + Math.min(tw - 1, tx)];
                    a *= (m >>> 24) / 255.0;
                }
                if (a > 0) dst[y * w + x] = mix(dst[y * w + x], p, a);
            }
    }

    private static void copy(int[] src, int[] dst) { if (src != dst) System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length)); }

    private static boolean ready(int[] src, int[] dst) { return labels != null && src != null && dst != null; }

    private static boolean inPoly(int from, int n, double x, double y, int w, int h) {
        boolean in = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = px(from + i, w), yi = py(from + i, h), xj = px(from + j, w), yj = py(from + j, h);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    // ---- makeup families
    public static void makeupLipGlosscolo(int[] src, int[] dst, int w, int h, int[] highlight, int tw, int th,
            byte b, byte g, byte r, float strength, int glossLevel) {
        if (!ready(src, dst)) { if (src != null && dst != null) copy(src, dst); return; }
        float k = k(strength);
        Region lips = (x, y, l) -> l == 5 || l == 6;
        recolor(src, dst, w, h, r & 255, g & 255, b & 255, k, lips);
        double x0 = px(58, w), y0 = py(60, h), bw = px(62, w) - x0, bh = py(64, h) - y0;
        lay(dst, w, h, highlight, tw, th, x0, y0, bw, bh, false, k * Math.max(0, Math.min(100, glossLevel)) / 100f, null, lips);
    }

    public static void hairDye(int[] src, int[] dst, int w, int h, byte b, byte g, byte r, float strength) {
        if (!ready(src, dst)) { if (src != null && dst != null) copy(src, dst); return; }
        recolor(src, dst, w, h, r & 255, g & 255, b & 255, k(strength), (x, y, l) -> l == 9);
    }

    public static void changeFoundation(int[] src, int[] dst, int w, int h, byte b, byte g, byte r, float strength) {
        if (!ready(src, dst)) { if (src != null && dst != null) copy(src, dst); return; }
        recolor(src, dst, w, h, r & 255, g & 255, b & 255, k(strength) * 0.6f, (x, y, l) -> l == 1 || l == 4 || l == 10);
    }

    public static void changeHairColorToFaceColor(int[] src, int[] dst, int w, int h) {
        if (!ready(src, dst)) { if (src != null && dst != null) copy(src, dst); return; }
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int l = label(x, y, w, h);
                if (l == 1 || l == 10) { int c = src[y * w + x]; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++; }
            }
        if (n == 0) { copy(src, dst); return; }
        int fr = (int) (r / n), fg = (int) (g / n), fb = (int) (b / n);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                dst[i] = label(x, y, w, h) == 9 ? rgb(src[i] >>> 24, fr, fg, fb) : src[i];
            }
    }

    public static void makeupEyeShadow(int[] src, int[] dst, int w, int h, int[] mask, int[] shadow, int tw, int th, float strength) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        double a = faceA(w);
        Region notEye = (x, y, l) -> l != 3;
        lay(dst, w, h, shadow, tw, th, px(21, w) - 0.35 * a, py(21, h) - 0.3 * a, 0.7 * a, 0.4 * a, false, k(strength), mask, notEye);
        lay(dst, w, h, shadow, tw, th, px(38, w) - 0.35 * a, py(38, h) - 0.3 * a, 0.7 * a, 0.4 * a, true, k(strength), mask, notEye);
    }

    public static void makeupEyeParts(int[] src, int[] dst, int w, int h, int[] parts, int tw, int th, float strength) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        double a = faceA(w);
        lay(dst, w, h, parts, tw, th, px(21, w) - 0.35 * a, py(21, h) - 0.25 * a, 0.7 * a, 0.5 * a, false, k(strength), null, null);
        lay(dst, w, h, parts, tw, th, px(38, w) - 0.35 * a, py(38, h) - 0.25 * a, 0.7 * a, 0.5 * a, true, k(strength), null, null);
    }

    public static void makeupBlusher(int[] src, int[] dst, int w, int h, int[] tpl, int tw, int th, float strength) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        double a = faceA(w), cy = py(57, h);
        Region skin = (x, y, l) -> l == 1 || l == 10;
        lay(dst, w, h, tpl, tw, th, px(21, w) - 0.3 * a, cy - 0.25 * a, 0.6 * a, 0.5 * a, false, k(strength), null, skin);
        lay(dst, w, h, tpl, tw, th, px(38, w) - 0.3 * a, cy - 0.25 * a, 0.6 * a, 0.5 * a, true, k(strength), null, skin);
    }

    public static void makeupPupil(int[] src, int[] dst, int w, int h, int[] eye, int ew, int eh, int[] pupil, int pw, int ph, float strength) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        Region eyes = (x, y, l) -> l == 3;
        for (int c : new int[] { 21, 38 }) {
            double r = Math.max(1, (py(c == 21 ? 17 : 34, h) - py(c == 21 ? 15 : 32, h)) * 0.6);
            double x0 = px(c, w) - r, y0 = py(c, h) - r;
            int[] weight = null;
            if (eye != null && ew == pw && eh == ph) weight = eye;
            lay(dst, w, h, pupil, pw, ph, x0, y0, 2 * r, 2 * r, c == 38, k(strength), weight, eyes);
        }
    }

    public static void devilMakeup(int[] src, int[] dst, int w, int h, int[] tpl, int tw, int th, float strength) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        double a = faceA(w), cy = (py(0, h) + py(12, h)) / 2, b = py(6, h) - cy;
        lay(dst, w, h, tpl, tw, th, px(0, w), cy - b, 2 * a, 2 * b, false, k(strength), null, (x, y, l) -> l != 0 && l != 9);
    }

    public static void GetEyeRimMusk(byte[] mask, int w, int h) {
        if (mask == null || labels == null) return;
        double a = faceA(w);
        for (int c : new int[] { 21, 38 }) {
            double cx = px(c, w), cy = py(c, h) + 0.2 * a, rx = 0.25 * a, ry = 0.1 * a;
            for (int y = (int) Math.max(0, cy - ry); y < Math.min(h, cy + ry + 1); y++)
                for (int x = (int) Math.max(0, cx - rx); x < Math.min(w, cx + rx + 1); x++) {
                    double dx = (x - cx) / rx, dy = (y - cy) / ry;
                    int l = label(x, y, w, h);
                    if (dx * dx + dy * dy <= 1 && l != 3 && l != 2) mask[y * w + x] = 1;
                }
        }
    }

    private static int whiten(int c, float yellowDecrease, float whiteIncrease) {
        double r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
        b += ((r + g) / 2 - b) * Math.max(0, yellowDecrease);
        return rgb(c >>> 24, r + (255 - r) * whiteIncrease, g + (255 - g) * whiteIncrease, b + (255 - b) * whiteIncrease);
    }

    public static void whiteningTooth(int[] src, int[] dst, int w, int h, float yellowDecrease, float whiteIncrease) {
        copy(src, dst);
        if (!ready(src, dst)) return;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (inPoly(66, 6, x, y, w, h) && lum(src[y * w + x]) > 60) dst[y * w + x] = whiten(src[y * w + x], yellowDecrease, whiteIncrease);
    }

    public static void whiteningEffect(int[] src, int[] dst, byte[] mask, int w, int h, float yellowDecrease, float whiteIncrease) {
        copy(src, dst);
        if (mask == null) return;
        for (int i = 0; i < Math.min(mask.length, Math.min(dst.length, w * h)); i++)
            if (mask[i] != 0) dst[i] = whiten(src[i], yellowDecrease, whiteIncrease);
    }

    // ---- whole-image adjustments, value -100..100
    private interface Map { int f(int c); }

    private static void each(int[] src, int[] dst, int w, int h, Map m) {
        for (int i = 0; i < Math.min(w * h, Math.min(src.length, dst.length)); i++) dst[i] = m.f(src[i]);
    }

    public static void adjustBrightness(int[] src, int[] dst, int w, int h, int value) {
        double d = value * 1.28;
        each(src, dst, w, h, c -> rgb(c >>> 24, ((c >> 16) & 255) + d, ((c >> 8) & 255) + d, (c & 255) + d));
    }

    public static void adjustContrast(int[] src, int[] dst, int w, int h, int value) {
        double f = Math.pow((100 + value) / 100.0, 2);
        each(src, dst, w, h, c -> rgb(c >>> 24, (((c >> 16) & 255) - 128) * f + 128, (((c >> 8) & 255) - 128) * f + 128, ((c & 255) - 128) * f + 128));
    }

    public static void adjustLightness(int[] src, int[] dst, int w, int h, int value) {
        double f = value / 100.0;
        each(src, dst, w, h, c -> {
            double r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            return f >= 0 ? rgb(c >>> 24, r + (255 - r) * f, g + (255 - g) * f, b + (255 - b) * f) : rgb(c >>> 24, r * (1 + f), g * (1 + f), b * (1 + f));
        });
    }

    public static void adjustSaturation(int[] src, int[] dst, int w, int h, int value) {
        double f = 1 + value / 100.0;
        each(src, dst, w, h, c -> {
            double l = lum(c);
            return rgb(c >>> 24, l + (((c >> 16) & 255) - l) * f, l + (((c >> 8) & 255) - l) * f, l + ((c & 255) - l) * f);
        });
    }

    public static void adjustHue(int[] src, int[] dst, int w, int h, int value) {
        double t = Math.toRadians(value * 1.8), cos = Math.cos(t), sin = Math.sin(t);
        // rotation about the grey axis
        double[] m = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                m[i * 3 + j] = (i == j ? cos : 0) + (1 - cos) / 3 + (i == j ? 0 : ((j - i + 3) % 3 == 1 ? -1 : 1) * Math.sqrt(1 / 3.0) * sin);
        each(src, dst, w, h, c -> {
            double r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            return rgb(c >>> 24, m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b, m[6] * r + m[7] * g + m[8] * b);
        });
    }

    /** Overlay blend of layer over src into dst at alpha100 percent. */
    public static void overlayEffect(int[] src, int[] layer, int[] dst, int w, int h, int alpha100) {
        if (src == null || layer == null || dst == null) return;
        double k = Math.max(0, Math.min(100, alpha100)) / 100.0;
        for (int i = 0; i < Math.min(w * h, Math.min(layer.length, dst.length)); i++) {
            int c = src[i], l = layer[i];
            int o = rgb(c >>> 24, ov((c >> 16) & 255, (l >> 16) & 255), ov((c >> 8) & 255, (l >> 8) & 255), ov(c & 255, l & 255));
            dst[i] = mix(c, o, k * ((l >>> 24) / 255.0));
        }
    }

    private static double ov(int a, int b) { return a < 128 ? 2.0 * a * b / 255 : 255 - 2.0 * (255 - a) * (255 - b) / 255; }

    // ---- face into a template picture; align holds the template's 72 landmarks
    private static double[] box(int[] lm, double sx, double sy) {
        double x0 = lm[0] * sx, x1 = lm[24] * sx, cy = (lm[1] + lm[25]) / 2.0 * sy;
        return new double[] { (x0 + x1) / 2, cy, (x1 - x0) / 2, Math.max(1, lm[13] * sy - cy) };
    }

    public static void changeFaceBackground(int[] src, int w, int h, int[] tpl, int[] align, int tw, int th, int[] dest) {
        changeFaceBackgroundWithSoftBoundary(src, w, h, tpl, null, align, tw, th, dest, null);
    }

    /** Writes the soft-boundary weights (alpha of the boundary picture) to path, one byte a pixel. */
    public static void genMVCData(int[] boundary, int bw, int bh, String path) {
        if (boundary == null || path == null) return;
        byte[] out = new byte[bw * bh];
        for (int i = 0; i < out.length && i < boundary.length; i++) out[i] = (byte) (boundary[i] >>> 24);
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void changeFaceBackgroundWithSoftBoundary(int[] src, int w, int h, int[] tpl, int[] boundary, int[] align,
            int tw, int th, int[] dest, String mvcPath) {
        if (tpl == null || dest == null) return;
        System.arraycopy(tpl, 0, dest, 0, Math.min(tpl.length, dest.length));
        if (!ready(src, dest) || align == null || align.length < 144) return;
        byte[] soft = null;
        if (mvcPath != null && new File(mvcPath).length() == (long) tw * th) {
            soft = new byte[tw * th];
            try (FileInputStream in = new FileInputStream(mvcPath)) {
                int n = 0, r;
                while (n < soft.length && (r = in.read(soft, n, soft.length - n)) > 0) n += r;
            } catch (IOException e) {
                soft = null;
            }
        }
        double[] s = box(marks, (double) w / lw, (double) h / lh), t = box(align, 1, 1);
        for (int y = 0; y < th; y++)
            for (int x = 0; x < tw; x++) {
                double dx = (x - t[0]) / t[2], dy = (y - t[1]) / t[3], d = dx * dx + dy * dy;
                if (d > 1) continue;
                int sx = (int) (s[0] + dx * s[2]), sy = (int) (s[1] + dy * s[3]);
                if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
                double k = Math.min(1, (1 - d) * 4);
                int i = y * tw + x;
                if (soft != null) k = (soft[i] & 255) / 255.0;
                else if (boundary != null && i < boundary.length) k = Math.min(k, (boundary[i] >>> 24) / 255.0 + (1 - d));
                dest[i] = mix(dest[i], src[sy * w + sx], Math.max(0, Math.min(1, k)));
            }
    }
}
