package app.core;

import android.graphics.Matrix;

/** The face editor's base matrix: the image matrix as its view last fitted it. */
public class ImageEditor {
    private static final ImageEditor INSTANCE = new ImageEditor();
    private final Matrix baseMatrix = new Matrix();

    public static ImageEditor getInstance() {
        return INSTANCE;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setBaseMatrix(Matrix matrix) {
        baseMatrix.set(matrix);
    }
}
