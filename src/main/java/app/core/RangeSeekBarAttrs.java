/*
 * Names the positions in the FilterStyleable.TwoRangeSeekBar attribute array, for reading a
 * TypedArray that was obtained with STYLEABLE.
 */
package app.core;

/** Indexes into the range seek bar attributes (FilterStyleable.TwoRangeSeekBar). */
public final class RangeSeekBarAttrs {
    /**
     * Each index below is valid only while it matches the order of entries in this array. Any
     * change to the array's entries means renumbering these indexes.
     */
    public static final int[] STYLEABLE = FilterStyleable.TwoRangeSeekBar;
    public static final int USE_TRACK = 0;
    public static final int TRACK_COLOR = 1;
    public static final int TRACK_BITMAP = 2;
    public static final int DEFAULT_MAX = 3;
    public static final int DOT_RADIUS = 4;
    public static final int SELECTED_VALUE = 5;
    public static final int GRADIENT_END = 6;
    public static final int MIN = 7;
    public static final int NORMAL_COLOR = 8;
    public static final int TRACK_SIZE = 9;
    public static final int ORIENTATION = 10;
    public static final int MAX = 11;
    public static final int FIXED_STEP_SPACING = 12;
    public static final int GRADIENT_START = 13;
    public static final int SHOW_INDICATOR = 14;
    public static final int STEP_COUNT = 15;
    public static final int THUMB_RES = 16;
    public static final int HIGHLIGHT_COLOR = 17;
    public static final int DEFAULT_MIN = 18;
    public static final int ALL_STEPS_NORMAL = 19;

    private RangeSeekBarAttrs() {
    }
}
