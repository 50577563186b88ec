package app.core;

/**
 * The linear face shape model: a mean shape (rows x and y) plus weighted shape bases, placed on
 * the picture by a similarity (x' = a*x - b*y + tx, y' = b*x + a*y + ty). Its parameters are
 * {a, b, tx, ty, w_0 .. w_(n-1)} for n bases.
 */
public class ShapeModel {
    public static final int POSE = 4;
    public final int basisCount;

    public ShapeModel(int basisCount) {
        this.basisCount = basisCount;
    }

    /** Identity placement and zero basis weights. */
    public double[] initParams() {
        double[] params = new double[POSE + basisCount];
        params[0] = 1;
        return params;
    }

    /**
     * Least-squares similarity that carries the shape's points modelIdx onto the landmarks
     * inputIdx; writes params[0..3].
     */
    public void estimateParams(double[][] shape, int[] modelIdx, double[][] lms, int[] inputIdx, double[] params) {
        int n = Math.min(modelIdx.length, inputIdx.length);
        double mx = 0, my = 0, lx = 0, ly = 0;
        for (int i = 0; i < n; i++) {
            mx += shape[0][modelIdx[i]];
            my += shape[1][modelIdx[i]];
            lx += lms[0][inputIdx[i]];
            ly += lms[1][inputIdx[i]];
        }
        mx /= n;
        my /= n;
        lx /= n;
        ly /= n;
        double sa = 0, sb = 0, norm = 0;
        for (int i = 0; i < n; i++) {
            double x = shape[0][modelIdx[i]] - mx, y = shape[1][modelIdx[i]] - my;
            double u = lms[0][inputIdx[i]] - lx, v = lms[1][inputIdx[i]] - ly;
            sa += x * u + y * v;
            sb += x * v - y * u;
            norm += x * x + y * y;
        }
        if (norm == 0) return;
        params[0] = sa / norm;
        params[1] = sb / norm;
        params[2] = lx - (params[0] * mx - params[1] * my);
        params[3] = ly - (params[1] * mx + params[0] * my);
    }
}
