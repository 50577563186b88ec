/*
 * Builds a horizontal row with one equal-width swatch for each COLORS entry, followed by an OK
 * text. Tapping a swatch first dims the other swatches through setColorSelect, then reports the
 * colour to the callback; OK reports only the close. setColorSelect depends on the swatches being
 * the first children, in the same order as COLORS. Taps with no callback set still update the
 * highlight.
 */
package com.torvavel.photoart.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Panel of background colours for the collage; a tap applies one. */
public class BackgroundEditorWidget extends LinearLayout {
    public interface BgEditorCallback {
        void onBackgroundEditorClosed();

        void onPatternSelected(Bitmap bitmap, int selectedIndex);

        void onColorSelected(int color);
    }

    /**
     * The order here is the order of the swatch children, and setColorSelect relies on that when
     * it matches colours to child indexes.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFF80AB};
    private BgEditorCallback callback;
    private int selectedPattern = -1;

    public BackgroundEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // Width 0 with weight 1 makes the swatches share equally the width that the OK text
            // leaves over.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(4, 4, 4, 4);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColorSelect(color);
                    if (callback != null) {
                        callback.onColorSelected(color);
                    }
                }
            });
            addView(swatch, params);
        }
        TextView close = new TextView(context);
        close.setText(R.string.top_bar_ok);
        close.setPadding(16, 16, 16, 16);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackgroundEditorClosed();
                }
            }
        });
        // The OK text is added last, at index COLORS.length, so the swatch loop in setColorSelect
        // never touches it.
        addView(close);
    }

    public void setBgEditorCallback(BgEditorCallback callback) {
        this.callback = callback;
    }

    /** Marks the swatch of the colour as chosen. */
    public void setColorSelect(int color) {
        // Picking a colour clears any pattern choice; -1 stands for no pattern.
        selectedPattern = -1;
        for (int i = 0; i < COLORS.length; i++) {
            // For example, 0xFF1E88E5 lights index 5 at alpha 1 and dims the other seven to 0.6. A
            // colour not in COLORS dims every swatch.
            getChildAt(i).setAlpha(COLORS[i] == color ? 1f : 0.6f);
        }
    }

    public void setPatternSelect(int pattern) {
        selectedPattern = pattern;
    }
}
