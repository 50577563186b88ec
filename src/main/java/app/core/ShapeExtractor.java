/*
 * Builds a face outline as the convex hull of its landmarks, using a sort followed by a lower and
 * an upper chain. Fewer than three landmarks give an empty path.
 */
package app.core;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The outline of a face: the convex hull of its landmarks, as a closed path in image pixels. */
public final class ShapeExtractor {
    private ShapeExtractor() {
    }

    public static Path extract(FaceModel face) {
        List<LandmarkPoint> points = new ArrayList<>(face.landmarks);
        // Sorting by x and then by y lets each pass sweep left to right, then right to left after
        // the reverse.
        Collections.sort(points, (a, b) -> a.x != b.x ? Integer.compare(a.x, b.x) : Integer.compare(a.y, b.y));
        List<LandmarkPoint> hull = new ArrayList<>();
        Path path = new Path();
        if (points.size() < 3) {
            return path;
        }
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (LandmarkPoint p : points) {
                // Drops the last point of the current chain while the turn to p is not strictly
                // positive. Collinear and duplicate landmarks therefore drop out: for (0,0),
                // (1,0), (2,0) the cross product is 0, so (1,0) is removed.
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            // The last point of each chain is also where the next chain starts, so removing it
            // keeps it from appearing twice.
            hull.remove(hull.size() - 1);
            Collections.reverse(points);
        }
        for (int i = 0; i < hull.size(); i++) {
            LandmarkPoint p = hull.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Uses long arithmetic so that products of large coordinates cannot overflow int.
     */
    private static long cross(LandmarkPoint o, LandmarkPoint a, LandmarkPoint b) {
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }
}
