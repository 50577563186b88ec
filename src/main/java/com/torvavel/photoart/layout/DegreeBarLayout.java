/*
 * Builds an adjustment bar with optional plus and minus icons and a label, and keeps the inherited
 * seekBar field pointing at whichever of two bars, normal or small, is visible. The constructor
 * inflates the views before reading XML attributes, because the attribute step sets label text,
 * icons and the small flag on those views. setType swaps bars after construction, so any holder of
 * the old seekBar reference has to fetch it again, as BeautifySeekLayout does.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.FilterStyleable;

/**
 * 进度条布局
 */
public class DegreeBarLayout extends SeekBarLayout {

    public ImageView plusButton;
    public ImageView minusButton;
    public TextView labelText;
    /**
     * True while the small bar is the live one; setType compares against it to skip repeat swaps.
     */
    public boolean small;

    public DegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initAttributes(context, attrs);
    }

    public final void hideButtons() {
        plusButton.setVisibility(GONE);
        minusButton.setVisibility(GONE);
    }

    /**
     * The indices passed to the getters below are positions in FilterStyleable.DegreeBarLayout.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, FilterStyleable.DegreeBarLayout);

        String label = styledAttributes.getString(1);
        setLabel(label);

        small = styledAttributes.getBoolean(4, false);
        if (small){
            seekBar.setVisibility(GONE);
            // Hides the normal bar and rebinds seekBar to the small one, the same result as
            // setType(true), so the small flag and the live bar agree.
            seekBar = findViewById(R.id.degree_bar_small);
            seekBar.setVisibility(VISIBLE);
        }

        int plusIconId =
                styledAttributes.getResourceId(3, 0);
        if (plusIconId > 0) {
            plusButton.setImageResource(plusIconId);
        } else {
            plusButton.setVisibility(GONE);
        }

        int minusIconId =
                styledAttributes.getResourceId(2, 0);
        if (minusIconId > 0) {
            minusButton.setImageResource(minusIconId);
        } else {
            minusButton.setVisibility(GONE);
        }

        boolean hideButton = styledAttributes.getBoolean(0, false);
        // Recycled once the last value is read; the hide flag is already held in a local.
        styledAttributes.recycle();
        // Applied after the icon checks, so this flag decides the final visibility of both
        // buttons.
        if (hideButton) {
            hideButtons();
        } else {
            showButtons();
        }
    }

    public final void initViews(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.degree_layout, this);
        plusButton = findViewById(R.id.plus_button);
        minusButton = findViewById(R.id.minus_button);
        labelText = findViewById(R.id.degree_label);
        seekBar = findViewById(R.id.degree_bar);
        seekBar.invalidate();
        seekBar.setVisibility(VISIBLE);
    }

    public final void showButtons() {
        plusButton.setVisibility(VISIBLE);
        minusButton.setVisibility(VISIBLE);
    }

    public void setLabel(String label) {
        // Null, empty or whitespace-only labels hide the label view; for example "  " trims to
        // length 0 and is hidden.
        if (label == null || label.trim().length() == 0) {
            labelText.setVisibility(GONE);
        } else {
            labelText.setVisibility(VISIBLE);
            labelText.setText(label);
        }
    }

    public void setType(boolean type) {
        // Returns early when the requested type is already active, so repeat calls do not hide or
        // show anything again.
        if(type == small){
            return;
        }
        small = type;
        if(type){
            seekBar.setVisibility(GONE);
            seekBar = findViewById(R.id.degree_bar_small);
            seekBar.invalidate();
            seekBar.setVisibility(VISIBLE);
        }else{
            seekBar.setVisibility(GONE);
            seekBar = findViewById(R.id.degree_bar);
            seekBar.invalidate();
            seekBar.setVisibility(VISIBLE);
        }

    }

    /**
     * Only positive resource ids are shown; 0 or a negative value hides the label.
     */
    public void setLabel(int resId) {
        if (resId > 0) {
            labelText.setVisibility(VISIBLE);
            labelText.setText(resId);
        } else {
            labelText.setVisibility(GONE);
        }
    }
}
