package app.core;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * A GPU filter group with a strength level 0..100 that subclasses hand on to their filters.
 */
public class FilterGroupBase extends GPUImageFilterGroup {
    public int level;

    public void setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
    }
}
