package app.core;

/**
 * One outline of an animated shape group: its name, whether it is hidden, and its animated shape.
 */
public class ShapePath {
    public final String name;
    public final boolean hidden;
    public final ShapeKeyframes shape;

    public ShapePath(String name, boolean hidden, ShapeKeyframes shape) {
        this.name = name;
        this.hidden = hidden;
        this.shape = shape;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public ShapeKeyframes getShape() {
        return shape;
    }
}
