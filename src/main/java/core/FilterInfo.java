package core;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A camera filter: its label, the name shown, its icon and the GPUImage filter. */
public class FilterInfo {
    public final String label;
    public final String displayName;
    public final int iconRes;
    public final int group;
    public GPUImageFilter filter;

    public FilterInfo(String label, String displayName, int iconRes, int group, GPUImageFilter filter) {
        this.label = label;
        this.displayName = displayName;
        this.iconRes = iconRes;
        this.group = group;
        this.filter = filter;
    }
}
