package app.core;

import android.graphics.Point;

/** Small point helpers of the face shapes (integer pixels). */
public class FaceGeometry {

    public static Point midpoint(Point a, Point b) {
        return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /** Puts point a at the height of point b. */
    public static void alignY(Point a, Point b) {
        a.y = b.y;
    }

    public static int distance(Point a, Point b) {
        return (int) Math.sqrt((double) (a.x - b.x) * (a.x - b.x) + (double) (a.y - b.y) * (a.y - b.y));
    }
}
