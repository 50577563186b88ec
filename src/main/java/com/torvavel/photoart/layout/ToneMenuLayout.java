/*
 * Inflates the tone menu layout into this RelativeLayout and gives access to its compare button.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

public class ToneMenuLayout extends RelativeLayout {
    
    public ToneMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tone_layout, this);
    }
    
    public View getCompareView() {
        // Returns null if the inflated layout has no view with this id.
        return findViewById(R.id.compare_button);
    }
}
