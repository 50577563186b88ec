/*
 * Resource ids of the group and border colours of the motion-sticker filter strip, kept as
 * constants so the strip's code reads them through one class.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Colour resources of the motion-sticker filter strip. */
public final class ColorRes {
    public static final int groupRed = R.color.motion_filter_group_red;
    public static final int groupBlue = R.color.motion_filter_group_blue;
    public static final int groupYellow = R.color.motion_filter_group_yellow;
    public static final int groupGray = R.color.motion_filter_group_gray;
    public static final int groupMirror = R.color.motion_filter_group_mirror;
    public static final int filterBorderDefault = R.color.motion_filter_border_default;

    private ColorRes() {
    }
}
