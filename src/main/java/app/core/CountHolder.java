/*
 * Holds a single mutable int count with a plain getter and setter.
 */
package app.core;

public class CountHolder extends BaseCounter implements Countable {

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
