package app.core;

import android.graphics.Matrix;

/** The four corners of an image control, in bitmap or view space. */
public class QuadCorners {
    public CanvasOffset topLeft;
    public CanvasOffset topRight;
    public CanvasOffset bottomRight;
    public CanvasOffset bottomLeft;

    public QuadCorners map(Matrix matrix) {
        QuadCorners q = new QuadCorners();
        q.topLeft = topLeft.map(matrix);
        q.topRight = topRight.map(matrix);
        q.bottomRight = bottomRight.map(matrix);
        q.bottomLeft = bottomLeft.map(matrix);
        return q;
    }
}
