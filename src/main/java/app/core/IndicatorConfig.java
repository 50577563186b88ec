/*
 * Holds the dot colours, radius and direction of a page indicator, set in one go by the
 * constructor.
 */
package app.core;

import com.rd.draw.data.Orientation;

/** Colours, dot radius and direction of a page indicator. */
public class IndicatorConfig {
    public int baseColor;
    public int highlightColor;
    public int radius;
    /**
     * The constructor always overwrites this default, so passing null leaves the orientation null.
     */
    public Orientation orientation = Orientation.HORIZONTAL;

    public IndicatorConfig(int baseColor, int highlightColor, int radius, Orientation orientation) {
        this.baseColor = baseColor;
        this.highlightColor = highlightColor;
        this.radius = radius;
        this.orientation = orientation;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getRadius() {
        return radius;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
