package app.core;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.List;

/**
 * A touch or face point in float pixels, with the point helpers of the makeup screen.
 */
public class FacePoint extends PointF {

    public FacePoint(float x, float y) {
        super(x, y);
    }

    /** This point mapped through matrix. */
    public FacePoint mapMatrix(Matrix matrix) {
        float[] p = { x, y };
        matrix.mapPoints(p);
        return new FacePoint(p[0], p[1]);
    }

    public static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Mean distance between consecutive points; 1 for fewer than two, so it can divide. */
    public static float averageSpacing(List<Point> points) {
        if (points == null || points.size() < 2) return 1f;
        float sum = 0;
        for (int i = 1; i < points.size(); i++) sum += distance(points.get(i - 1), points.get(i));
        float mean = sum / (points.size() - 1);
        return mean > 0 ? mean : 1f;
    }

    public static Point mapPoint(Point point, Matrix matrix) {
        float[] p = { point.x, point.y };
        matrix.mapPoints(p);
        return new Point(Math.round(p[0]), Math.round(p[1]));
    }

    /** All x values, then all y values; null when a member is not a Point. */
    public static int[] toIntArray(List<?> points) {
        int n = points.size();
        int[] out = new int[2 * n];
        for (int i = 0; i < n; i++) {
            if (!(points.get(i) instanceof Point)) return null;
            Point p = (Point) points.get(i);
            out[i] = p.x;
            out[n + i] = p.y;
        }
        return out;
    }
}
