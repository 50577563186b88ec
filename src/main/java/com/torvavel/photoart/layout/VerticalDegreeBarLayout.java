/*
 * Inflates the vertical degree layout and binds the inherited seekBar field to its
 * TwoWaysRangeSeekBar; initAttributes reads nothing from the attributes.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.torvavel.lib.view.TwoWaysRangeSeekBar;
import com.smoother.slimming.eyelid.autobeauty.R;

public class VerticalDegreeBarLayout extends SeekBarLayout {

    public VerticalDegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(context, attrs);
    }
    
    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.degree_vertical_layout, this);
        // The cast throws ClassCastException if this id names another view type; seekBar is
        // assigned only here.
        seekBar = (TwoWaysRangeSeekBar) findViewById(R.id.vartical_seeker_bar);
        seekBar.invalidate();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
    }
    
}
