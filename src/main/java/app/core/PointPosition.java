/*
 * Mutable integer point with public x and y fields, both starting at zero, plus plain accessors.
 */
package app.core;

public class PointPosition implements Countable {
    public int x;
    public int y;

    public PointPosition() {
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
