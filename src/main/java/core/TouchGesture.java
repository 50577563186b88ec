package core;

import app.core.FacePoint;

/** A multi-pointer touch on the picture: the pointer count, the first two points and whether it ended. */
public class TouchGesture {
    public final int pointerCount;
    public final FacePoint first;
    public final FacePoint second;
    public final boolean finished;

    public TouchGesture(int pointerCount, FacePoint first, FacePoint second, boolean finished) {
        this.pointerCount = pointerCount;
        this.first = first;
        this.second = second;
        this.finished = finished;
    }

    public float spacing() {
        return (float) Math.hypot(first.x - second.x, first.y - second.y);
    }

    public float centerX() {
        return (first.x + second.x) / 2;
    }

    public float centerY() {
        return (first.y + second.y) / 2;
    }
}
