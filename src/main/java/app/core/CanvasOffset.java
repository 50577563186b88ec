package app.core;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

/** A point on the editor canvas, with the matrix mappings the editor's gestures need. */
public class CanvasOffset extends PointF {

    public CanvasOffset() {
    }

    public CanvasOffset(float x, float y) {
        super(x, y);
    }

    public CanvasOffset map(Matrix matrix) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return new CanvasOffset(p[0], p[1]);
    }

    public CanvasOffset mapPoint(Matrix matrix) {
        return map(matrix);
    }

    public CanvasOffset invertMap(Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return map(inverse);
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** x = sine, y = cosine of the rotation held by the matrix. */
    public static CanvasOffset sinCosOf(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        double angle = Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]);
        return new CanvasOffset((float) Math.sin(angle), (float) Math.cos(angle));
    }

    /** x = sine, y = cosine of the angle turning (from - center) onto (to - center). */
    public static CanvasOffset rotationBetween(PointF to, PointF from, PointF center) {
        double a = Math.atan2(to.y - center.y, to.x - center.x) - Math.atan2(from.y - center.y, from.x - center.x);
        return new CanvasOffset((float) Math.sin(a), (float) Math.cos(a));
    }
}
