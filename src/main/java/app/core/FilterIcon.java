package app.core;

/** A motion-sticker camera filter by its code, at an intensity from 0 to 1. */
public class FilterIcon {
    public final String code;
    public float intensity;

    public FilterIcon(String code, float intensity) {
        this.code = code;
        this.intensity = intensity;
    }
}
