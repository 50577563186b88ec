/*
 * Stacks a label and slider for the photo gap, a label and slider for the border, then an OK text.
 * A single listener serves both sliders and tells them apart by identity. It passes the raw
 * progress, 0 to MAX_SIZE, to the callback. The callback can be set after construction; while it
 * is null, changes and the OK tap are ignored.
 */
package com.torvavel.photoart.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Panel with two sliders: the gap between the collage's photos and the border around them. */
public class ClassicGapEditorWidget extends LinearLayout {
    public interface Callback {
        void onGapEditorClosed();

        void onGapSizeChanged(int gap);

        void onBorderSizeChanged(int border);
    }

    /**
     * Upper end of both sliders, so reported gap and border values range from 0 to 60.
     */
    public static final int MAX_SIZE = 60;
    private Callback callback;
    private final SeekBar gapBar;
    private final SeekBar borderBar;

    public ClassicGapEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The order of the addBar calls sets the on-screen order: gap first, then border.
        gapBar = addBar(context, R.string.collage_gap_label);
        borderBar = addBar(context, R.string.collage_border_label);
        TextView close = new TextView(context);
        close.setText(R.string.top_bar_ok);
        close.setPadding(16, 16, 16, 16);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGapEditorClosed();
                }
            }
        });
        addView(close);
        // fromUser is ignored, so a progress change made in code is reported to the callback just
        // like a drag.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (callback == null) {
                    return;
                }
                // Any bar other than gapBar is treated as the border bar; only these two bars get
                // this listener.
                if (bar == gapBar) {
                    callback.onGapSizeChanged(progress);
                } else {
                    callback.onBorderSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        gapBar.setOnSeekBarChangeListener(listener);
        borderBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Adds the label text, then a full-width slider capped at MAX_SIZE, and returns the slider so
     * the constructor can keep it and attach the listener.
     */
    private SeekBar addBar(Context context, int label) {
        TextView text = new TextView(context);
        text.setText(label);
        addView(text);
        SeekBar bar = new SeekBar(context);
        bar.setMax(MAX_SIZE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only redraws the panel; it does not move either slider to a new value.
     */
    public void refresh() {
        invalidate();
    }
}
