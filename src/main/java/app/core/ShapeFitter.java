package app.core;

import com.zalratec.funface.faceswap.FaceSwapeUtils;

/** Fits the shape model to landmarks by alternating the placement and the basis weights. */
public class ShapeFitter {

    /**
     * Runs iterations rounds: places the current model shape on the landmarks, brings the
     * landmarks back into model space and solves the basis weights by (lightly regularised)
     * least squares on the residual from the mean.
     */
    public static void refine(double[] params, ShapeModel model, double[][][] bases, double[][] mean,
                              int[] modelIdx, double[][] lms, int[] inputIdx, int iterations) {
        int k = bases.length;
        int n = Math.min(modelIdx.length, inputIdx.length);
        for (int it = 0; it < iterations; it++) {
            double[][] shape = FaceSwapeUtils.modelShape(mean, bases, params);
            model.estimateParams(shape, modelIdx, lms, inputIdx, params);
            if (k == 0) continue;
            double a = params[0], b = params[1], det = a * a + b * b;
            if (det == 0) return;
            double[] r = new double[2 * n];
            for (int i = 0; i < n; i++) {
                double u = lms[0][inputIdx[i]] - params[2], v = lms[1][inputIdx[i]] - params[3];
                r[2 * i] = (a * u + b * v) / det - mean[0][modelIdx[i]];
                r[2 * i + 1] = (-b * u + a * v) / det - mean[1][modelIdx[i]];
            }
            double[][] ata = new double[k][k + 1];
            for (int p = 0; p < k; p++) {
                for (int q = 0; q < k; q++) {
                    double s = 0;
                    for (int i = 0; i < n; i++) {
                        s += bases[p][0][modelIdx[i]] * bases[q][0][modelIdx[i]]
                                + bases[p][1][modelIdx[i]] * bases[q][1][modelIdx[i]];
                    }
                    ata[p][q] = s + (p == q ? 1e-6 : 0);
                }
                double s = 0;
                for (int i = 0; i < n; i++) {
                    s += bases[p][0][modelIdx[i]] * r[2 * i] + bases[p][1][modelIdx[i]] * r[2 * i + 1];
                }
                ata[p][k] = s;
            }
            double[] w = solve(ata);
            if (w != null) System.arraycopy(w, 0, params, ShapeModel.POSE, k);
        }
    }

    /** Gaussian elimination with partial pivoting of an augmented k x (k+1) system; null if singular. */
    private static double[] solve(double[][] m) {
        int k = m.length;
        for (int c = 0; c < k; c++) {
            int piv = c;
            for (int r = c + 1; r < k; r++) if (Math.abs(m[r][c]) > Math.abs(m[piv][c])) piv = r;
            double[] t = m[c];
            m[c] = m[piv];
            m[piv] = t;
            if (Math.abs(m[c][c]) < 1e-12) return null;
            for (int r = 0; r < k; r++) {
                if (r == c) continue;
                double f = m[r][c] / m[c][c];
                for (int j = c; j <= k; j++) m[r][j] -= f * m[c][j];
            }
        }
        double[] x = new double[k];
        for (int i = 0; i < k; i++) x[i] = m[i][k] / m[i][i];
        return x;
    }
}
