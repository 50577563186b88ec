/*
 * A water reflection panel with an on/off checker, four direction buttons, a cover view and a
 * guide button, with every click handled by one onClick. The checker switches between checked,
 * which hides the cover, and unchecked, which shows it. Each switch is reported to the optional
 * WaterReflectionCallback. Direction buttons are single-select through currentView and report
 * bottom 0, left 1, up 2 and right 3. selectIndex sets the same state from code.
 */
package com.torvavel.photoart.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.GuideHelper;

public class WaterReflectionLayout extends RelativeLayout implements View.OnClickListener {

    public DegreeBarLayout seekBarLayout;

    public View checkerView;
    public View bottomView;
    public View upView;
    public View leftView;
    public View rightView;

    public View coverView;

    /**
     * Selected direction view, null until the first selection; selectView keeps at most one
     * selected.
     */
    public View currentView;

    public WaterReflectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(context).inflate(R.layout.water_reflection_layout, this);
        seekBarLayout = (DegreeBarLayout) rootView.findViewById(R.id.degree_layout);

        checkerView = rootView.findViewById(R.id.water_reflection_checker);
        bottomView = rootView.findViewById(R.id.water_reflection_bottom);
        upView = rootView.findViewById(R.id.water_reflection_up);
        leftView = rootView.findViewById(R.id.water_reflection_left);
        rightView = rootView.findViewById(R.id.water_reflection_right);

        coverView = rootView.findViewById(R.id.water_reflection_cover);

        rootView.findViewById(R.id.water_reflection_guide).setOnClickListener(this);

        checkerView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        upView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        coverView.setOnClickListener(this);
    }

    /**
     * Optional listener; every notification checks it for null first.
     */
    public WaterReflectionCallback callback;

    /**
     * Clears the checker, notifies onUnchecked, then shows the cover over the controls.
     */
    public final void setUnchecked() {

        checkerView.setSelected(false);

        if (callback != null) {
            callback.onUnchecked();
        }

        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }

    }

    public final void setChecked() {

        checkerView.setSelected(true);

        if (callback != null) {
            callback.onChecked();
        }

        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }

    }

    /**
     * Changing the checker here still fires onChecked or onUnchecked, but indices 0 to 3 select a
     * view without calling onItemSelected.
     */
    public void selectIndex(int index, boolean check) {
        if (check) {
            setChecked();
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        } else {
            setUnchecked();
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
        }
        switch (index) {
            case 0:
                selectView(bottomView);
                break;
            case 1:
                selectView(leftView);
                break;
            case 2:
                selectView(upView);
                break;
            case 3:
                selectView(rightView);
                break;
            default:
                // Any other index goes through performClick, which runs onClick for the bottom
                // view and so also reports index 0 to the callback.
                bottomView.performClick();
                break;
        }
    }

    /**
     * Selecting the current view again does nothing; otherwise the previous view is deselected
     * first.
     */
    public final void selectView(View nextView) {
        if (currentView != nextView) {
            if (currentView != null) {
                currentView.setSelected(false);
            }
            nextView.setSelected(true);
            currentView = nextView;
        }
    }

    public DegreeBarLayout getSeekBarLayout() {
        return seekBarLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.water_reflection_checker:
                // The checker's selected state is the single source of the on/off value.
                if (checkerView.isSelected()) {
                    setUnchecked();
                } else {
                    setChecked();
                }
                break;

            case R.id.water_reflection_bottom:
                selectView(bottomView);
                if (callback != null) {
                    callback.onItemSelected(0);
                }
                break;

            case R.id.water_reflection_left:
                selectView(leftView);
                if (callback != null) {
                    callback.onItemSelected(1);
                }
                break;

            case R.id.water_reflection_up:
                selectView(upView);
                if (callback != null) {
                    callback.onItemSelected(2);
                }
                break;

            case R.id.water_reflection_right:
                selectView(rightView);
                if (callback != null) {
                    callback.onItemSelected(3);
                }
                break;

            case R.id.water_reflection_guide:
                GuideHelper guide = new GuideHelper();
                // Casting the context throws if the panel was inflated with a non-Activity
                // context.
                guide.show((Activity) v.getContext(),2);
                break;
        }

    }

    public void setCallback(WaterReflectionCallback callback) {
        this.callback = callback;
    }

    public interface WaterReflectionCallback {

        void onItemSelected(int index);

        void onUnchecked();

        void onChecked();

    }

}
