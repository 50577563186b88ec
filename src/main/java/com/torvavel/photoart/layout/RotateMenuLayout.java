/*
 * Inflates the rotate menu layout into this view and exposes its button container through
 * getButtonBar.
 */
package com.torvavel.photoart.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

public class RotateMenuLayout extends RelativeLayout {
    public LinearLayout buttonBar = null;


    public RotateMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(context).inflate(R.layout.rotate_menu_layout, this);
        buttonBar = rootView.findViewById(R.id.part_effect_layout);
    }


    public LinearLayout getButtonBar() {
        return buttonBar;
    }
}
