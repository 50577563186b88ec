package core;

import android.graphics.Point;

import java.util.List;

/**
 * Point helpers of the makeup adjust points.
 */
public class PointUtils {

    /** The mean of the points; (0, 0) for none. */
    public static Point center(List<Point> points) {
        if (points == null || points.isEmpty()) return new Point();
        long x = 0, y = 0;
        for (Point p : points) {
            x += p.x;
            y += p.y;
        }
        return new Point((int) (x / points.size()), (int) (y / points.size()));
    }
}
