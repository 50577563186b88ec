/*
 * Base class holding the seek bar for its subclasses; each subclass assigns seekBar after
 * inflating its layout, and getSeekBar returns null before that.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;

public class SeekBarLayout extends RelativeLayout {
    public TwoWaysRangeSeekBar seekBar;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWaysRangeSeekBar getSeekBar() {
        return seekBar;
    }

}
