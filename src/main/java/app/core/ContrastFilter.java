package app.core;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * GPU contrast (1 leaves the image).
 */
public class ContrastFilter extends GPUImageContrastFilter {
    public ContrastFilter(float contrast) {
        super(contrast);
    }
}
