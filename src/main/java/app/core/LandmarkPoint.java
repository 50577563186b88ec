package app.core;

import android.graphics.Point;

/**
 * One face landmark in image pixels.
 */
public class LandmarkPoint extends Point {

    public LandmarkPoint(int x, int y) {
        super(x, y);
    }

    @Override
    public LandmarkPoint clone() {
        return new LandmarkPoint(x, y);
    }
}
