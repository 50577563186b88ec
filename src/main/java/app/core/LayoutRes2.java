package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Layouts of the motion-sticker filter strip. */
public final class LayoutRes2 {
    public static final int filterItem = R.layout.motion_filter_item;

    private LayoutRes2() {
    }
}
