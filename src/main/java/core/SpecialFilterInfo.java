package core;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A colour filter of the colour panel. */
public class SpecialFilterInfo extends FilterInfo {
    public SpecialFilterInfo(String label, String displayName, int iconRes, GPUImageFilter filter) {
        super(label, displayName, iconRes, FilterController.GROUP_COLOR, filter);
    }
}
