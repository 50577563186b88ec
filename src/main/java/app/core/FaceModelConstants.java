package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the face-shape model data table (its trained data can't be had): a 113-point mean
 * face computed from a plain frontal face laid out like the face SDK stand-in's 72 landmarks, no
 * shape-variation bases (fitting gives the placed mean shape), the model/input point pairs for
 * the fit, and a Delaunay triangulation of the mean shape with its 9 extended points. The
 * reference shapes are the mean shape.
 */
public final class FaceModelConstants {
    public static final double[][][] shapeBases = new double[0][][];
    public static final double[][] meanShape = new double[2][113];
    public static final int[] modelPointIndices;
    public static final int[] inputPointIndices;
    public static final double[][] defaultLandmarks;
    public static final int[][] triangleIndex;
    public static final double[][] clReferenceShape = meanShape;
    public static final double[][] defaultReferenceShape = meanShape;
    public static final double[][] SHAPE_72 = meanShape;
    public static final double[][] SHAPE_DEFAULT = meanShape;

    // The frontal face: centre, half width, lower half height (the stand-in's proportions).
    private static final double CX = 200, CY = 200, A = 100, B = 130;

    static {
        int[] c = frontal72();
        boolean[] set = new boolean[113];
        // Model points taken straight from a landmark of the 72 (pairs: model, landmark).
        int[] direct = {62, 0, 65, 4, 10, 6, 32, 8, 29, 12, 53, 13, 20, 34, 64, 58, 80, 59, 7, 60, 79, 61,
                31, 62, 85, 63, 8, 64, 86, 65, 82, 66, 87, 67, 81, 68, 41, 70};
        int[] modelOf72 = new int[72];
        java.util.Arrays.fill(modelOf72, -1);
        for (int i = 0; i < direct.length; i += 2) {
            put(set, direct[i], c[2 * direct[i + 1]], c[2 * direct[i + 1] + 1]);
            modelOf72[direct[i + 1]] = direct[i];
        }
        // The rest of the jaw line (lower half ellipse) and the cheeks inside it.
        int[] jaw = {47, 61, 63, 30, 28, 24};
        double[] jawDeg = {15, 30, 45, 135, 150, 165};
        for (int i = 0; i < jaw.length; i++) {
            double t = Math.toRadians(jawDeg[i]);
            put(set, jaw[i], CX - A * Math.cos(t), CY + B * Math.sin(t));
        }
        int[] cheek = {48, 0, 60, 30, 91, 45, 90, 135, 27, 150, 15, 180};
        for (int i = 0; i < cheek.length; i += 2) {
            double t = Math.toRadians(cheek[i + 1]);
            put(set, cheek[i], CX - 0.75 * A * Math.cos(t), CY + 0.75 * B * Math.sin(t));
        }
        // Mouth points alignFace builds from the lips.
        put(set, 66, (2 * c[120] + c[118]) / 3.0, (2 * c[121] + c[119]) / 3.0);
        put(set, 33, (2 * c[120] + c[122]) / 3.0, (2 * c[121] + c[123]) / 3.0);
        put(set, 88, (c[124] * 2 + (c[122] + c[126]) / 2.0) / 3, c[125]);
        put(set, 89, (c[116] * 2 + (c[118] + c[130]) / 2.0) / 3, c[117]);
        put(set, 84, (c[142] + c[132]) / 2.0, (c[143] + c[133]) / 2.0);
        put(set, 40, (c[140] + c[134]) / 2.0, (c[141] + c[135]) / 2.0);
        put(set, 83, (c[138] + c[136]) / 2.0, (c[139] + c[137]) / 2.0);
        put(set, 42, c[128], (c[129] + (c[141] + c[143]) / 2.0) / 2);

        // The free indices take, in order: the other eye, brow and nose landmarks, then points
        // spread over forehead, temples, cheeks and under the eyes.
        List<double[]> free = new ArrayList<>();
        for (int i = 13; i <= 57; i++) {
            if (modelOf72[i] < 0) free.add(new double[]{c[2 * i], c[2 * i + 1], i});
        }
        for (int k = 1; k <= 7; k++) {
            double t = Math.PI * k / 8;
            free.add(new double[]{CX - A * Math.cos(t), CY - 1.3 * A * Math.sin(t), -1});
        }
        for (double dx : new double[]{-0.45, -0.15, 0.15, 0.45}) free.add(new double[]{CX + dx * A, CY - 0.9 * A, -1});
        for (double yy : new double[]{CY - 0.7 * A, CY - 0.5 * A, CY - 0.35 * A}) free.add(new double[]{CX, yy, -1});
        for (int s = -1; s <= 1; s += 2) {
            free.add(new double[]{CX + s * 0.75 * A, CY - 0.15 * B, -1});
            for (double dx : new double[]{-0.15, 0, 0.15}) free.add(new double[]{CX + s * (0.4 + dx) * A, CY - 0.2 * B + 0.2 * A, -1});
            free.add(new double[]{CX + s * 0.3 * A, CY + 0.22 * B, -1});
            free.add(new double[]{CX + s * 0.5 * A, CY + 0.42 * B, -1});
        }
        for (double deg : new double[]{15, 65, 90, 115, 165}) {
            double t = Math.toRadians(deg);
            free.add(new double[]{CX - 0.75 * A * Math.cos(t), CY + 0.75 * B * Math.sin(t), -1});
        }
        int f = 0;
        for (int i = 0; i < 113; i++) {
            if (set[i]) continue;
            double[] p = free.get(f++);
            put(set, i, p[0], p[1]);
            if (p[2] >= 0) modelOf72[(int) p[2]] = i;
        }
        if (f != free.size()) throw new IllegalStateException("face model layout");

        // The fit pairs: each point of the 68-point layout that is a plain copy of a landmark.
        int[] copies = {0, 0, 5, 4, 8, 6, 11, 8, 16, 12, 17, 22, 18, 23, 19, 24, 20, 25, 21, 26, 22, 39,
                23, 40, 24, 41, 25, 42, 26, 43, 30, 57, 31, 50, 32, 51, 34, 52, 35, 53, 36, 13, 37, 14,
                38, 16, 39, 17, 40, 18, 41, 20, 42, 30, 43, 31, 44, 33, 45, 34, 46, 35, 47, 37, 48, 58,
                51, 60, 54, 62, 57, 64};
        modelPointIndices = new int[copies.length / 2];
        inputPointIndices = new int[copies.length / 2];
        for (int i = 0; i < copies.length; i += 2) {
            inputPointIndices[i / 2] = copies[i];
            modelPointIndices[i / 2] = modelOf72[copies[i + 1]];
        }

        FaceLandmarker landmarker = new FaceLandmarker();
        defaultLandmarks = landmarker.toLandmarks68(FaceModel.fromPoints(c));
        triangleIndex = delaunay(landmarker.extendLandmarks(meanShape, 1f));
    }

    private FaceModelConstants() {
    }

    private static void put(boolean[] set, int i, double px, double py) {
        meanShape[0][i] = px;
        meanShape[1][i] = py;
        set[i] = true;
    }

    /** The 72 landmarks as the face SDK stand-in places them on this frontal face (x,y pairs). */
    private static int[] frontal72() {
        int[] lm = new int[144];
        for (int i = 0; i <= 12; i++) {
            double t = Math.PI * i / 12;
            set(lm, i, CX - A * Math.cos(t), CY + B * Math.sin(t));
        }
        double eyeY = CY - 0.2 * B, noseY = CY + 0.22 * B;
        ring(lm, 13, 8, CX - 0.4 * A, eyeY, 0.2 * A, 0.09 * A);
        set(lm, 21, CX - 0.4 * A, eyeY);
        ring(lm, 22, 8, CX - 0.4 * A, eyeY - 0.3 * A, 0.28 * A, 0.06 * A);
        ring(lm, 30, 8, CX + 0.4 * A, eyeY, 0.2 * A, 0.09 * A);
        set(lm, 38, CX + 0.4 * A, eyeY);
        ring(lm, 39, 8, CX + 0.4 * A, eyeY - 0.3 * A, 0.28 * A, 0.06 * A);
        ring(lm, 47, 10, CX, (eyeY + noseY) / 2 + 0.05 * A, 0.17 * A, (noseY - eyeY) / 2);
        set(lm, 57, CX, noseY);
        ring(lm, 58, 8, CX, CY + 0.5 * B, 0.4 * A, 0.15 * A);
        ring(lm, 66, 6, CX, CY + 0.5 * B, 0.28 * A, 0.05 * A);
        return lm;
    }

    private static void set(int[] lm, int i, double px, double py) {
        lm[2 * i] = (int) Math.round(px);
        lm[2 * i + 1] = (int) Math.round(py);
    }

    private static void ring(int[] lm, int from, int n, double cx, double cy, double rx, double ry) {
        for (int k = 0; k < n; k++) {
            double t = Math.PI + 2 * Math.PI * k / n;
            set(lm, from + k, cx + rx * Math.cos(t), cy + ry * Math.sin(t));
        }
    }

    /** Bowyer-Watson Delaunay triangulation of the points (rows x and y), as index triples. */
    private static int[][] delaunay(double[][] pts) {
        int n = pts[0].length;
        double[] px = new double[n + 3], py = new double[n + 3];
        for (int i = 0; i < n; i++) {
            // a tiny skew keeps the mirror-symmetric points off common circles
            px[i] = pts[0][i] + 1e-4 * Math.sin(i * 1.7);
            py[i] = pts[1][i] + 1e-4 * Math.cos(i * 2.3);
        }
        px[n] = -1e5; py[n] = -1e5;
        px[n + 1] = 1e5; py[n + 1] = -1e5;
        px[n + 2] = 0; py[n + 2] = 1e5;
        List<int[]> tris = new ArrayList<>();
        tris.add(new int[]{n, n + 1, n + 2});
        for (int p = 0; p < n; p++) {
            List<int[]> edges = new ArrayList<>();
            for (int t = tris.size() - 1; t >= 0; t--) {
                int[] tr = tris.get(t);
                if (inCircle(px, py, tr, px[p], py[p])) {
                    for (int e = 0; e < 3; e++) {
                        int a = tr[e], b = tr[(e + 1) % 3];
                        boolean shared = false;
                        for (int k = 0; k < edges.size(); k++) {
                            int[] ed = edges.get(k);
                            if (ed[0] == b && ed[1] == a) {
                                edges.remove(k);
                                shared = true;
                                break;
                            }
                        }
                        if (!shared) edges.add(new int[]{a, b});
                    }
                    tris.remove(t);
                }
            }
            for (int[] ed : edges) tris.add(new int[]{ed[0], ed[1], p});
        }
        List<int[]> out = new ArrayList<>();
        for (int[] tr : tris) {
            if (tr[0] < n && tr[1] < n && tr[2] < n) out.add(tr);
        }
        return out.toArray(new int[0][]);
    }

    private static boolean inCircle(double[] px, double[] py, int[] t, double x, double y) {
        double ax = px[t[0]] - x, ay = py[t[0]] - y, bx = px[t[1]] - x, by = py[t[1]] - y;
        double cx = px[t[2]] - x, cy = py[t[2]] - y;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        double orient = (px[t[1]] - px[t[0]]) * (py[t[2]] - py[t[0]]) - (py[t[1]] - py[t[0]]) * (px[t[2]] - px[t[0]]);
        return orient > 0 ? det > 0 : det < 0;
    }
}
