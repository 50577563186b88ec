package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Dimensions of the motion-sticker filter strip. */
public final class DimenRes {
    public static final int filterItemWidth = R.dimen.motion_filter_item_width;

    private DimenRes() {
    }
}
