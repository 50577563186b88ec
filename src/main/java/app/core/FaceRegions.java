/*
 * Plain data holder: a count and an array of regions, each with two corner points and an int mode.
 */
package app.core;

import android.graphics.PointF;

public class FaceRegions {
    public class Region{
        public PointF topLeft;
        public PointF bottomRight;
        public int mode;
    }


    public int count;
    public Region[] regions;
}
