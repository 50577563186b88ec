package app.core;

import cn.fenlavo.motu.effectlib.BaseImageFiltersParam;

/** Base of the image filter steps: holds the step's parameters. */
public abstract class BaseFilter {
    public BaseImageFiltersParam param;

    public BaseFilter(BaseImageFiltersParam param) {
        this.param = param;
    }
}
