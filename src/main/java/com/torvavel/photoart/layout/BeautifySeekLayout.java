/*
 * Builds the beauty-adjustment panel by inflating its XML into itself and wiring a label, a
 * DegreeBarLayout, a move-only button, a guide view and a bottom container, all exposed as public
 * fields and getters. The inherited seekBar field is pointed at whichever bar the DegreeBarLayout
 * currently shows, so the parent's seek-bar API acts on the visible bar. setSeekbarType has to be
 * called again whenever the bar type changes to keep that link. Tapping the guide view opens a
 * GuideHelper on the hosting Activity.
 */
package com.torvavel.photoart.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.GuideHelper;
import app.core.ScreenUtils;

/**
 * 美肤的布局
 */
public class BeautifySeekLayout extends SeekBarLayout {

    public TextView beautifyLabel;
    public DegreeBarLayout seekBarLayout;
    public Button moveOnlyButton;
    public View guideView;
    public RelativeLayout bottomLayout;

    public BeautifySeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.beautify_seek_layout, this);

        beautifyLabel = view.findViewById(R.id.beautify_label);
        seekBarLayout = view.findViewById(R.id.degree_layout);
        // Runs right after the degree layout is found so the inherited seekBar is set before any
        // caller uses it; false selects the normal, non-small bar.
        setSeekbarType(false);
        moveOnlyButton = view.findViewById(R.id.move_only_btn);
        // size the status bar placeholder to the status bar height
        View statusBarView = view.findViewById(R.id.status_bar);
        // The null checks let the panel work with a layout that has no status bar placeholder, or
        // whose placeholder has no layout params yet.
        if (statusBarView != null && statusBarView.getLayoutParams() != null) {
            statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        }
        guideView = view.findViewById(R.id.effect_guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideHelper guideHelper = new GuideHelper();
                // The cast requires the view to have been inflated with an Activity context; any
                // other context type throws ClassCastException here.
                guideHelper.show((Activity) v.getContext(), 1);
            }
        });
        bottomLayout = view.findViewById(R.id.beautify_bottom_layout);
    }

    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public Button getButton() {
        return moveOnlyButton;
    }

    public View getGuideBtn() {
        return guideView;
    }

    public DegreeBarLayout getmSeekBarLayout() {
        return seekBarLayout;
    }

    /**
     * A resId of 0 hides the label instead of setting text, so passing 0 is how callers clear it.
     */
    public void setBeautifyLabel(int resId) {
        if (resId != 0) {
            beautifyLabel.setText(resId);
            beautifyLabel.setVisibility(View.VISIBLE);
        } else {
            beautifyLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch switches the DegreeBarLayout's bar and then re-reads its seek bar, because
     * setType changes which SeekBar instance is live; true picks the small bar.
     */
    public void setSeekbarType(boolean type) {
        if (type) {
            seekBarLayout.setType(true);
            this.seekBar = seekBarLayout.getSeekBar();
        } else {
            seekBarLayout.setType(false);
            this.seekBar = seekBarLayout.getSeekBar();
        }
    }
}
