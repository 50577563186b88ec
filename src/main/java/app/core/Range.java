package app.core;

import android.graphics.Matrix;
import android.graphics.PointF;

/** A point (x, y) that also carries an interval [start, end]. */
public class Range extends PointF {
    public float start;
    public float end;

    public Range() {
    }

    public Range(float x, float y) {
        super(x, y);
    }

    public Range map(Matrix matrix) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return new Range(p[0], p[1]);
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The overlap of two intervals; empty when start > end. */
    public static Range intersect(Range a, Range b) {
        Range r = new Range();
        r.start = Math.max(a.start, b.start);
        r.end = Math.min(a.end, b.end);
        return r;
    }

    /** x = sine, y = cosine of the angle turning (from - center) onto (to - center). */
    public static Range sinCos(PointF from, PointF to, PointF center) {
        double a = Math.atan2(to.y - center.y, to.x - center.x) - Math.atan2(from.y - center.y, from.x - center.x);
        return new Range((float) Math.sin(a), (float) Math.cos(a));
    }
}
