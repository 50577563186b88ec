/*
 * Gives the filter strip's view ids short constant names. The private constructor prevents
 * instances.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** View ids of the motion-sticker filter strip. */
public final class IdRes {
    public static final int filterGroupPanel = R.id.filter_group_panel;
    /**
     * The red, blue, yellow, gray and mirror tab ids of the filter group panel.
     */
    public static final int redTab = R.id.filter_tab_red;
    public static final int blueTab = R.id.filter_tab_blue;
    public static final int yellowTab = R.id.filter_tab_yellow;
    public static final int grayTab = R.id.filter_tab_gray;
    public static final int mirrorTab = R.id.filter_tab_mirror;
    public static final int filterContainer = R.id.motion_filter_container;
    /**
     * The seek bar and label that show the filter intensity.
     */
    public static final int intensitySeekBar = R.id.filter_intensity_seekbar;
    public static final int intensityLabel = R.id.filter_intensity_label;

    private IdRes() {
    }
}
