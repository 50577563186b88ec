package app.core;

import android.content.Context;

/** Makes the filter of a filter code. */
public final class FilterIconFactory {
    public static FilterIcon create(Context context, String categoryCode, float defaultIntensity) {
        return new FilterIcon(categoryCode, defaultIntensity);
    }

    private FilterIconFactory() {
    }
}
