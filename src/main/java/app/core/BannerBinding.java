/*
 * Inflates the banner layout straight into the given view and looks up its pager and its row of
 * indicators.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/** The views of banner, inflated into the banner view itself. */
public final class BannerBinding {
    public final ViewPager pager;
    public final ViewGroup indicators;

    private BannerBinding(ViewGroup root) {
        pager = root.findViewById(R.id.banner_pager);
        indicators = root.findViewById(R.id.banner_indicators);
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is true, so the inflated views join parent and are then found under parent
        // itself.
        inflater.inflate(R.layout.banner, parent, true);
        return new BannerBinding(parent);
    }
}
