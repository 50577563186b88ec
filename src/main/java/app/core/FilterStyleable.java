package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Styleable attribute arrays of the app's custom views (declared in values/f_values.xml). The
 * callers read them by index, which is the number in each attribute's name.
 */
public final class FilterStyleable {
    public static final int[] BottomItemLayout = R.styleable.FilterStyleable_BottomItemLayout;
    public static final int[] DegreeBarLayout = R.styleable.FilterStyleable_DegreeBarLayout;
    public static final int[] CommonRippleButton = R.styleable.FilterStyleable_CommonRippleButton;
    public static final int[] rippleTextViewAttrs = R.styleable.FilterStyleable_rippleTextViewAttrs;
    public static final int[] RoundImageView = R.styleable.FilterStyleable_RoundImageView;
    public static final int[] MaterialItemWidget = R.styleable.FilterStyleable_MaterialItemWidget;
    public static final int[] attrs = R.styleable.FilterStyleable_attrs;
    public static final int[] FilterView = R.styleable.FilterStyleable_FilterView;
    public static final int[] TwoRangeSeekBar = R.styleable.FilterStyleable_TwoRangeSeekBar;

    private FilterStyleable() {
    }
}
