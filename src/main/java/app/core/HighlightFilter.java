/*
 * A filter that maps a 0..100 level onto the 0..1 shadows value of the GPUImage highlight-shadow
 * filter.
 */
package app.core;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/**
 * Lifts shadows by the level 0..100.
 */
public class HighlightFilter extends GPUImageHighlightShadowFilter {
    public void setLevel(int level) {
        // The level is clamped first: 150 gives 1.0, -5 gives 0, and 40 gives 0.4.
        setShadows(Math.max(0, Math.min(100, level)) / 100f);
    }
}
