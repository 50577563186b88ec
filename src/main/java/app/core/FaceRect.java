package app.core;

/**
 * The area a face result refers to; made with the size of the image it was found in.
 */
public class FaceRect implements Cloneable {
    public int left;
    public int top;
    public int width;
    public int height;

    public FaceRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public FaceRect clone() {
        FaceRect r = new FaceRect(width, height);
        r.left = left;
        r.top = top;
        return r;
    }
}
