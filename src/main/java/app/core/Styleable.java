package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Attribute arrays of the banner views; the readers use the positions in these arrays.
 */
public final class Styleable {
    public static final int[] SCBannerViewPager = R.styleable.Styleable_SCBannerViewPager;
}
