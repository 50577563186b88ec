/*
 * One entry of the filter strip: a fixed code, name and icon resource with a changeable filter,
 * group, label and intensity.
 */
package app.core;

/** One filter of the motion-sticker filter strip. */
public class FilterItem {
    public final String code;
    public final String name;
    public final int iconRes;
    /**
     * Not final, unlike code, name and icon, so the item's filter can be swapped after creation.
     */
    public FilterIcon filter;
    public String group;
    public String label;
    /** Percent, 0 to 100. */
    public int intensity = 80;

    public FilterItem(String code, String name, int iconRes, FilterIcon filter) {
        this.code = code;
        this.name = name;
        this.iconRes = iconRes;
        this.filter = filter;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
