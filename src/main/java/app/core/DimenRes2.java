package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Dimensions of the material store and sticker picker. */
public final class DimenRes2 {
    public static final int gridPadding = R.dimen.g_store_grid_padding;
    public static final int scrollDistance = R.dimen.g_sticker_scroll_distance;
    public static final int CORNER_RADIUS = R.dimen.g_store_corner_radius;

    private DimenRes2() {
    }
}
