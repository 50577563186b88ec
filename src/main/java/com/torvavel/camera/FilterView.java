/*
 * Compound filter item whose attributes give the starting icon resource and label, which
 * onFinishInflate applies once the child views exist. Selecting it sets the icon's selected state
 * and shows the shoot icon, and a separate marker can flag new filters. The index is only stored
 * for callers.
 */
package com.torvavel.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.camera.ui.RoundImageView;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.FilterStyleable;

public class FilterView extends LinearLayout {

    public RoundImageView iconView;
    public RoundImageView newArrivingView;
    public TextView nameView;
    public View shootIcon;

    public int iconResId;
    public String text;
    public int index;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Layout params are read from the same attributes, so the XML must supply layout_width and
        // layout_height.
        this.setLayoutParams(new LinearLayout.LayoutParams(context, attrs));
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, FilterStyleable.FilterView);
        // The numbers are indices into FilterStyleable.FilterView: index 2 gives the label text
        // and index 0 the icon, which is 0 when no icon is set.
        text = attributes.getString(2);
        iconResId = attributes.getResourceId(0, 0);
        attributes.recycle();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the label shown on screen, which can differ from the text field after setText.
     */
    public String getText() {
        return nameView.getText().toString();
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.riv_filter_icon);
        newArrivingView = findViewById(R.id.new_arriving_icon);
        ImageView adFlag = findViewById(R.id.ad_flag);
        nameView = findViewById(R.id.tv_filter_name);
        shootIcon = findViewById(R.id.riv_shoot_icon);

        iconView.setImageResource(iconResId);
        nameView.setText(text);

        // Starts unselected, which hides the shoot icon until setSelected(true).
        setSelected(false);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNewArriving(boolean isNewArriving){
        if(newArrivingView == null){
            return;
        }
        if(isNewArriving){
            newArrivingView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space, so the layout does not shift.
            newArrivingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean flag) {
        // Selection can be set before inflation finishes; until both views are found the call does
        // nothing, and onFinishInflate applies false afterwards.
        if (iconView == null) {
            return;
        }

        if (shootIcon == null) {
            return;
        }

        if (flag) {
            shootIcon.setVisibility(View.VISIBLE);
        } else {
            shootIcon.setVisibility(View.INVISIBLE);
        }

        iconView.setSelected(flag);
    }

    public void setText(int resId) {
        nameView.setText(resId);
    }

    public void setText(String text) {
        nameView.setText(text);
    }
}
