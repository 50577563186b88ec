// Stand-in for the face SDK (its native engine can't be had). Detection finds skin-coloured blobs of
// face shape in the ARGB pixels given; alignment places 72 landmarks on the face found (contour 0-12,
// left eye 13-20 centre 21, left brow 22-29, right eye 30-37 centre 38, right brow 39-46, nose 47-56
// tip 57, outer lips 58-65, inner lips 66-71); parsing labels face parts from those landmarks.
package com.baidu.idl.facesdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class FaceSDK {
    public enum ImgType { ARGB }
    public enum DetectMethodType { BOOST }
    public enum AlignMethodType { CDNN }
    public enum ParsMethodType { CLASS_NUM_3, CLASS_NUM_7, CLASS_NUM_10 }

    private static FaceSDK instance;
    private final String licenseId;

    private FaceSDK(String licenseId) {
        this.licenseId = licenseId;
    }

    public static synchronized FaceSDK getInstance(AssetManager assets, Context context, String licenseId,
            Object callback, AlignMethodType alignType, ParsMethodType parsType) {
        if (instance == null || !instance.licenseId.equals(licenseId)) instance = new FaceSDK(licenseId);
        return instance;
    }

    static boolean isSkin(int c) {
        int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 50 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173 && r > b;
    }

    static double luma(int c) {
        return 0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255);
    }

    static double cr(int c) {
        return 128 + 0.5 * ((c >> 16) & 255) - 0.418688 * ((c >> 8) & 255) - 0.081312 * (c & 255);
    }

    /** Faces as skin blobs whose bounding box is face-shaped and at least minSize wide. */
    public static FaceInfo[] run_detect(int[] pixels, int height, int width, ImgType type,
            DetectMethodType method, int minSize) {
        if (pixels == null || pixels.length < width * height || width <= 0 || height <= 0) return null;
        int s = Math.max(1, Math.max(width, height) / 200);
        int gw = width / s, gh = height / s;
        boolean[] skin = new boolean[gw * gh];
        for (int y = 0; y < gh; y++)
            for (int x = 0; x < gw; x++) skin[y * gw + x] = isSkin(pixels[y * s * width + x * s]);
        int[] label = new int[gw * gh];
        int[] stack = new int[gw * gh];
        List<FaceInfo> faces = new ArrayList<>();
        int next = 0;
        for (int i = 0; i < skin.length; i++) {
            if (!skin[i] || label[i] != 0) continue;
            next++;
            int sp = 0, count = 0, minX = gw, maxX = 0, minY = gh, maxY = 0;
            stack[sp++] = i;
            label[i] = next;
            while (sp > 0) {
                int p = stack[--sp];
                count++;
                int px = p % gw, py = p / gw;
                minX = Math.min(minX, px); maxX = Math.max(maxX, px);
                minY = Math.min(minY, py); maxY = Math.max(maxY, py);
                int[] nb = { px > 0 ? p - 1 : -1, px < gw - 1 ? p + 1 : -1, py > 0 ? p - gw : -1, py < gh - 1 ? p + gw : -1 };
                for (int q : nb) {
                    if (q >= 0 && skin[q] && label[q] == 0) {
                        label[q] = next;
                        stack[sp++] = q;
                    }
                }
            }
            int bw = (maxX - minX + 1), bh = (maxY - minY + 1);
            double fill = count / (double) (bw * bh);
            double aspect = bh / (double) bw;
            if (bw * s >= minSize && fill >= 0.45 && fill <= 0.95 && aspect >= 0.8 && aspect <= 2.2) {
                // a blob with the neck below is taller than the face: keep the upper part
                int fh = (int) Math.min(bh, bw * 1.35);
                faces.add(new FaceInfo(bw * s, 0, (minX + maxX + 1) * s / 2, (minY * 2 + fh) * s / 2));
            }
        }
        return faces.toArray(new FaceInfo[0]);
    }

    /**
     * faceInfo is {centre x, centre y, width, angle}. Writes 144 ints (72 x,y pairs), the point count
     * and a confidence: the share of skin inside the face ellipse outside the eyes and mouth.
     */
    public static int run_align(int[] pixels, int height, int width, ImgType type, AlignMethodType method,
            int[] faceInfo, int[] landmarks, int[] pointsNum, float[] conf) {
        double cx = faceInfo[0], cy = faceInfo[1], a = faceInfo[2] / 2.0;
        int x0 = (int) cx;
        // vertical extent along the centre column, bridging the gaps of eyes and mouth
        int top = (int) cy, bottom = (int) cy, gap = (int) Math.max(3, a * 0.5);
        for (int y = (int) cy, miss = 0; y >= 0 && miss < gap; y--) {
            if (isSkin(pixels[y * width + x0])) { top = y; miss = 0; } else miss++;
        }
        for (int y = (int) cy, miss = 0; y < height && miss < gap; y++) {
            if (isSkin(pixels[y * width + x0])) { bottom = y; miss = 0; } else miss++;
        }
        double b = Math.max(a * 0.9, Math.min(a * 1.6, (bottom - top) / 2.0));
        cy = Math.min(Math.max((top + bottom) / 2.0, cy - a), cy + a);
        double eyeY = cy - 0.2 * b;
        double[] le = darkCentroid(pixels, width, height, cx - 0.4 * a, eyeY, 0.25 * a, 0.18 * a);
        double[] re = darkCentroid(pixels, width, height, cx + 0.4 * a, eyeY, 0.25 * a, 0.18 * a);
        place(landmarks, cx, cy, a, b, le, re, new double[] { cx, cy + 0.5 * b });
        if (pointsNum != null && pointsNum.length > 0) pointsNum[0] = 72;
        int in = 0, sk = 0;
        for (int y = (int) Math.max(0, cy - b); y < Math.min(height, cy + b); y += 2) {
            for (int x = (int) Math.max(0, cx - a); x < Math.min(width, cx + a); x += 2) {
                double dx = (x - cx) / a, dy = (y - cy) / b;
                if (dx * dx + dy * dy > 0.8) continue;
                if (Math.abs(y - eyeY) < 0.2 * a || (Math.abs(x - cx) < 0.5 * a && Math.abs(y - (cy + 0.5 * b)) < 0.25 * a)) continue;
                in++;
                if (isSkin(pixels[y * width + x])) sk++;
            }
        }
        if (conf != null && conf.length > 0) conf[0] = in == 0 ? 0f : (float) Math.min(1.0, sk / (in * 0.85));
        return 0;
    }

    /** Moves the lips onto the centroid of the reddest pixels below the nose. */
    public static int run_fineAlign(int[] pixels, int height, int width, ImgType type, int[] landmarks, int[] pointsNum) {
        if (landmarks == null || landmarks.length < 144) return -1;
        double cx = (landmarks[0] + landmarks[24]) / 2.0, a = (landmarks[24] - landmarks[0]) / 2.0;
        double cy = (landmarks[1] + landmarks[25]) / 2.0, b = landmarks[13] - cy;
        if (a <= 0 || b <= 0) return -1;
        double mx = cx, my = cy + 0.5 * b;
        double sum = 0; int n = 0;
        for (int y = (int) Math.max(0, my - 0.5 * a); y < Math.min(height, my + 0.5 * a); y++)
            for (int x = (int) Math.max(0, mx - 0.6 * a); x < Math.min(width, mx + 0.6 * a); x++) { sum += cr(pixels[y * width + x]); n++; }
        if (n == 0) return -1;
        double mean = sum / n, sx = 0, sy = 0; int m = 0;
        for (int y = (int) Math.max(0, my - 0.5 * a); y < Math.min(height, my + 0.5 * a); y++)
            for (int x = (int) Math.max(0, mx - 0.6 * a); x < Math.min(width, mx + 0.6 * a); x++)
                if (cr(pixels[y * width + x]) > mean + 12) { sx += x; sy += y; m++; }
        if (m > 8) {
            double dx = sx / m - mx, dy = sy / m - my;
            for (int i = 58; i < 72; i++) { landmarks[2 * i] += (int) Math.round(dx); landmarks[2 * i + 1] += (int) Math.round(dy); }
        }
        return 0;
    }

    /**
     * CLASS_NUM_3: 1 hair, 2 face. CLASS_NUM_7: 1 skin, 2 brows, 3 eyes, 4 nose, 5 upper lip, 6 lower lip.
     * 0 is everything else.
     */
    public static int run_parsing(int[] pixels, int height, int width, ImgType type, ParsMethodType method,
            int[] landmarks, int count, byte[] out) {
        double cx = (landmarks[0] + landmarks[24]) / 2.0, a = (landmarks[24] - landmarks[0]) / 2.0;
        double cy = (landmarks[1] + landmarks[25]) / 2.0, b = landmarks[13] - cy;
        if (a <= 0 || b <= 0) return -1;
        double[][] polys = {
                poly(landmarks, 22, 8), poly(landmarks, 39, 8), poly(landmarks, 13, 8), poly(landmarks, 30, 8),
                poly(landmarks, 47, 10), poly(landmarks, 58, 8), poly(landmarks, 66, 6) };
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x, c = pixels[i];
                double dx = (x - cx) / a, dy = (y - cy) / b;
                boolean inFace = dx * dx + dy * dy <= 1.0;
                byte v = 0;
                if (method == ParsMethodType.CLASS_NUM_3) {
                    if (inFace && isSkin(c)) v = 2;
                    else {
                        double hx = (x - cx) / (a * 1.3), hy = (y - (cy - 0.15 * b)) / (b * 1.35);
                        if (hx * hx + hy * hy <= 1.0 && y < cy + 0.4 * b && !isSkin(c) && luma(c) < 110) v = 1;
                    }
                } else if (inFace) {
                    if (inside(polys[0], x, y) || inside(polys[1], x, y)) v = 2;
                    else if (inside(polys[2], x, y) || inside(polys[3], x, y)) v = 3;
                    else if (inside(polys[5], x, y)) {
                        if (!inside(polys[6], x, y) || cr(c) > 165) v = (byte) (y < landmarks[117] ? 5 : 6);
                    } else if (inside(polys[4], x, y)) v = 4;
                    else if (isSkin(c)) v = 1;
                }
                out[i] = v;
            }
        }
        return 0;
    }

    private static double[] poly(int[] lm, int from, int n) {
        double[] p = new double[2 * n];
        for (int i = 0; i < 2 * n; i++) p[i] = lm[2 * from + i];
        return p;
    }

    private static boolean inside(double[] p, double x, double y) {
        boolean in = false;
        int n = p.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = p[2 * i], yi = p[2 * i + 1], xj = p[2 * j], yj = p[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    private static double[] darkCentroid(int[] px, int w, int h, double cx, double cy, double rx, double ry) {
        double sum = 0; int n = 0;
        int x0 = (int) Math.max(0, cx - rx), x1 = (int) Math.min(w, cx + rx);
        int y0 = (int) Math.max(0, cy - ry), y1 = (int) Math.min(h, cy + ry);
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) { sum += luma(px[y * w + x]); n++; }
        if (n == 0) return new double[] { cx, cy };
        double mean = sum / n, sx = 0, sy = 0; int m = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (luma(px[y * w + x]) < mean - 40) { sx += x; sy += y; m++; }
        return m > 3 ? new double[] { sx / m, sy / m } : new double[] { cx, cy };
    }

    private static void put(int[] lm, int i, double x, double y) {
        lm[2 * i] = (int) Math.round(x);
        lm[2 * i + 1] = (int) Math.round(y);
    }

    private static void ring(int[] lm, int from, int n, double cx, double cy, double rx, double ry) {
        for (int k = 0; k < n; k++) {
            double t = Math.PI + 2 * Math.PI * k / n;
            put(lm, from + k, cx + rx * Math.cos(t), cy + ry * Math.sin(t));
        }
    }

    private static void place(int[] lm, double cx, double cy, double a, double b, double[] le, double[] re, double[] mouth) {
        for (int i = 0; i <= 12; i++) {
            double t = Math.PI * i / 12;
            put(lm, i, cx - a * Math.cos(t), cy + b * Math.sin(t));
        }
        double ex = 0.2 * a, ey = 0.09 * a;
        ring(lm, 13, 8, le[0], le[1], ex, ey);
        put(lm, 21, le[0], le[1]);
        ring(lm, 22, 8, le[0], le[1] - 0.3 * a, 0.28 * a, 0.06 * a);
        ring(lm, 30, 8, re[0], re[1], ex, ey);
        put(lm, 38, re[0], re[1]);
        ring(lm, 39, 8, re[0], re[1] - 0.3 * a, 0.28 * a, 0.06 * a);
        double eyeY = (le[1] + re[1]) / 2, noseY = cy + 0.22 * b;
        ring(lm, 47, 10, cx, (eyeY + noseY) / 2 + 0.05 * a, 0.17 * a, (noseY - eyeY) / 2);
        put(lm, 57, cx, noseY);
        ring(lm, 58, 8, mouth[0], mouth[1], 0.4 * a, 0.15 * a);
        ring(lm, 66, 6, mouth[0], mouth[1], 0.28 * a, 0.05 * a);
    }
}
