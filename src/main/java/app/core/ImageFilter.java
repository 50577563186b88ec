package app.core;

import android.content.Context;

import cn.fenlavo.motu.effectlib.BaseImageFiltersParam;

/**
 * A filter step that smooths ARGB pixels in place.
 */
public abstract class ImageFilter extends BaseFilter {

    public ImageFilter(BaseImageFiltersParam param) {
        super(param);
    }

    public abstract void applySmoothing(int[] pixelData, int width, int height, Context context);
}
