/*
 * Adds a public display name and an enabled flag to a BaseFilter built from filter parameters.
 */
package app.core;

import cn.fenlavo.motu.effectlib.BaseImageFiltersParam;

public abstract class EffectFilter extends BaseFilter {

    public boolean enabled;
    public String name;

    public EffectFilter(String name, boolean enabled, BaseImageFiltersParam param) {
        super(param);
        this.enabled = enabled;
        this.name = name;
    }

}
