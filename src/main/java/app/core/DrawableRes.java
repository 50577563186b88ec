/*
 * Collects drawable ids as static final ints: the default seek bar thumb, the icons of a strip of
 * filters and the selected-state images of its tabs. Nothing here is computed; each field just
 * copies an R.drawable id.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Drawables of the range seek bars and of the motion-sticker filter strip. */
public final class DrawableRes {
    /**
     * Same drawable as DrawableIds.DEFAULT_THUMB, so changing the resource changes both.
     */
    public static final int thumb_default = R.drawable.icon_seekbar_thumb_normal;
    /**
     * Each icon field follows its resource name minus the motion_filter_ prefix, e.g. iconSepia is
     * R.drawable.motion_filter_sepia and iconQiuSe is R.drawable.motion_filter_qiu_se.
     */
    public static final int iconOriginal = R.drawable.motion_filter_original;
    public static final int iconSepia = R.drawable.motion_filter_sepia;
    public static final int iconVignette = R.drawable.motion_filter_vignette;
    public static final int iconLookup = R.drawable.motion_filter_lookup;
    public static final int iconToneCurve = R.drawable.motion_filter_tone_curve;
    public static final int iconSketch = R.drawable.motion_filter_sketch;
    public static final int iconAshe = R.drawable.motion_filter_ashe;
    public static final int iconSejuani = R.drawable.motion_filter_sejuani;
    public static final int iconEvelynn = R.drawable.motion_filter_evelynn;
    public static final int iconSona = R.drawable.motion_filter_sona;
    public static final int iconTianmei = R.drawable.motion_filter_tianmei;
    public static final int iconMeibai = R.drawable.motion_filter_meibai;
    public static final int iconLlomo = R.drawable.motion_filter_llomo;
    public static final int iconQingxin = R.drawable.motion_filter_qingxin;
    public static final int iconLrixi = R.drawable.motion_filter_lrixi;
    public static final int iconLfugu = R.drawable.motion_filter_lfugu;
    public static final int iconLweimei = R.drawable.motion_filter_lweimei;
    public static final int iconLvivid = R.drawable.motion_filter_lvivid;
    public static final int iconQiuSe = R.drawable.motion_filter_qiu_se;
    public static final int iconFuGu = R.drawable.motion_filter_fu_gu;
    public static final int iconLomopath = R.drawable.motion_filter_lomopath;
    public static final int iconHuiYi = R.drawable.motion_filter_hui_yi;
    public static final int iconHeiBai = R.drawable.motion_filter_hei_bai;
    public static final int iconHeiBaiBlue = R.drawable.motion_filter_hei_bai_blue;
    public static final int iconMirror4 = R.drawable.motion_filter_mirror4;
    public static final int iconHorizon = R.drawable.motion_filter_horizon;
    public static final int iconVertical = R.drawable.motion_filter_vertical;
    /**
     * Tab images follow the same pattern with the motion_filter_tab_ prefix; tabIconTransition is
     * the one tab field whose name doesn't end in Selected.
     */
    public static final int tabRedSelected = R.drawable.motion_filter_tab_red;
    public static final int tabBlueSelected = R.drawable.motion_filter_tab_blue;
    public static final int tabYellowSelected = R.drawable.motion_filter_tab_yellow;
    public static final int tabGraySelected = R.drawable.motion_filter_tab_gray;
    public static final int tabMirrorSelected = R.drawable.motion_filter_tab_mirror;
    public static final int tabIconTransition = R.drawable.motion_filter_tab_transition;

    /**
     * The private constructor keeps the class a plain holder of constants.
     */
    private DrawableRes() {
    }
}
