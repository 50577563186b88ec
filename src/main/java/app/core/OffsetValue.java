/*
 * Holds one mutable int coordinate with a getter and setter, for an indicator animation to drive.
 */
package app.core;

/** An indicator's animated coordinate. */
public class OffsetValue implements Countable {
    public int coordinate;

    public int getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(int coordinate) {
        this.coordinate = coordinate;
    }
}
