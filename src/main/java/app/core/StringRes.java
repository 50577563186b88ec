/*
 * Maps the labels of the motion-sticker filter strip to R.string ids, with one constant per filter
 * and one per group heading. It holds only ids, and the private constructor prevents instances.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** String resources of the motion-sticker filter strip. */
public final class StringRes {
    /**
     * Twenty-four filter label ids follow, from filterOriginal down to filterHeiBaiBlue; each
     * field name follows its resource name, which the field's value shows.
     */
    public static final int filterOriginal = R.string.motion_filter_original;
    public static final int filterSepia = R.string.motion_filter_sepia;
    public static final int filterVignette = R.string.motion_filter_vignette;
    public static final int filterLookup = R.string.motion_filter_lookup;
    public static final int filterToneCurve = R.string.motion_filter_tone_curve;
    public static final int filterSketch = R.string.motion_filter_sketch;
    public static final int filterAshe = R.string.motion_filter_ashe;
    public static final int filterSejuani = R.string.motion_filter_sejuani;
    public static final int filterEvelynn = R.string.motion_filter_evelynn;
    public static final int filterSona = R.string.motion_filter_sona;
    public static final int filterTianmei = R.string.motion_filter_tianmei;
    public static final int filterMeibai = R.string.motion_filter_meibai;
    public static final int filterLlomo = R.string.motion_filter_llomo;
    public static final int filterQingxin = R.string.motion_filter_qingxin;
    public static final int filterLrixi = R.string.motion_filter_lrixi;
    public static final int filterLfugu = R.string.motion_filter_lfugu;
    public static final int filterLweimei = R.string.motion_filter_lweimei;
    public static final int filterLvivid = R.string.motion_filter_lvivid;
    public static final int filterQiuSe = R.string.motion_filter_qiu_se;
    public static final int filterFuGu = R.string.motion_filter_fu_gu;
    public static final int filterLomopath = R.string.motion_filter_lomopath;
    public static final int filterHuiYi = R.string.motion_filter_hui_yi;
    public static final int filterHeiBai = R.string.motion_filter_hei_bai;
    public static final int filterHeiBaiBlue = R.string.motion_filter_hei_bai_blue;
    /**
     * Six group heading ids follow (red, blue, yellow, gray, mirror and others), kept apart from
     * the filter labels above.
     */
    public static final int groupRed = R.string.motion_filter_group_red;
    public static final int groupBlue = R.string.motion_filter_group_blue;
    public static final int groupYellow = R.string.motion_filter_group_yellow;
    public static final int groupGray = R.string.motion_filter_group_gray;
    public static final int groupMirror = R.string.motion_filter_group_mirror;
    public static final int groupOthers = R.string.motion_filter_group_others;

    /**
     * No instances: the fields are reached statically.
     */
    private StringRes() {
    }
}
