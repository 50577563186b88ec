/*
 * A horizontal SeekBarLayout: the constructor inflates the horizontal degree layout into this view
 * and stores its seek bar in the inherited field, so getSeekBar returns it.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smoother.slimming.eyelid.autobeauty.R;

public class HorizontalDegreeBarLayout extends SeekBarLayout {
    public HorizontalDegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    /**
     * Must run before getSeekBar is used; until then the inherited field is null.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.degree_horizontal_layout, this);
        seekBar = findViewById(R.id.horizontal_seeker_bar);
        seekBar.invalidate();
    }


    public final void applyAttributes(Context context, AttributeSet attrs) {

    }
}
