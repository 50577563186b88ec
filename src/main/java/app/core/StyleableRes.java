/*
 * Re-exports the range seek bar's attribute array and index constants under TwoWaysRangeSeekBar
 * names, so code that reads attributes by those names reads the RangeSeekBarAttrs positions.
 */
package app.core;

/** The range seek bar attributes under their motion-sticker names (same indexes as RangeSeekBarAttrs). */
public final class StyleableRes {
    /**
     * This is the same array object as RangeSeekBarAttrs.STYLEABLE, not a copy.
     */
    public static final int[] TwoWaysRangeSeekBar = RangeSeekBarAttrs.STYLEABLE;
    public static final int TwoWaysRangeSeekBar_drawTrack = RangeSeekBarAttrs.USE_TRACK;
    /**
     * Each pair is matched by value, not by similar words: _backgroundColor reads the TRACK_COLOR
     * position, _progressColor reads NORMAL_COLOR and _inactiveColor reads HIGHLIGHT_COLOR.
     */
    public static final int TwoWaysRangeSeekBar_backgroundColor = RangeSeekBarAttrs.TRACK_COLOR;
    public static final int TwoWaysRangeSeekBar_rangeBitmap = RangeSeekBarAttrs.TRACK_BITMAP;
    public static final int TwoWaysRangeSeekBar_maxValue = RangeSeekBarAttrs.DEFAULT_MAX;
    public static final int TwoWaysRangeSeekBar_stepRadius = RangeSeekBarAttrs.DOT_RADIUS;
    public static final int TwoWaysRangeSeekBar_initValue = RangeSeekBarAttrs.SELECTED_VALUE;
    public static final int TwoWaysRangeSeekBar_rangeMin = RangeSeekBarAttrs.MIN;
    public static final int TwoWaysRangeSeekBar_progressColor = RangeSeekBarAttrs.NORMAL_COLOR;
    public static final int TwoWaysRangeSeekBar_barHeight = RangeSeekBarAttrs.TRACK_SIZE;
    public static final int TwoWaysRangeSeekBar_orientation = RangeSeekBarAttrs.ORIENTATION;
    public static final int TwoWaysRangeSeekBar_rangeMax = RangeSeekBarAttrs.MAX;
    /**
     * _fixedStepRadius takes FIXED_STEP_SPACING and _stepRadius takes DOT_RADIUS, so an edit to
     * one side of a pair must match the other side.
     */
    public static final int TwoWaysRangeSeekBar_fixedStepRadius = RangeSeekBarAttrs.FIXED_STEP_SPACING;
    public static final int TwoWaysRangeSeekBar_showSteps = RangeSeekBarAttrs.SHOW_INDICATOR;
    public static final int TwoWaysRangeSeekBar_stepCount = RangeSeekBarAttrs.STEP_COUNT;
    public static final int TwoWaysRangeSeekBar_thumb = RangeSeekBarAttrs.THUMB_RES;
    public static final int TwoWaysRangeSeekBar_inactiveColor = RangeSeekBarAttrs.HIGHLIGHT_COLOR;
    public static final int TwoWaysRangeSeekBar_minValue = RangeSeekBarAttrs.DEFAULT_MIN;
    public static final int TwoWaysRangeSeekBar_uniformStepColor = RangeSeekBarAttrs.ALL_STEPS_NORMAL;

    private StyleableRes() {
    }
}
