/*
 * Holds a fixed width and height; toString renders 640 by 480 as "640x480".
 */
package core;

/** A picture size. */
public class SizeInfo {
    public final int width;
    public final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
