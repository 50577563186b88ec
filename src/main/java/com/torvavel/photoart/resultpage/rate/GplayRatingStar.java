/*
 * Inflates the five-star rating layout into this LinearLayout and, once inflation finishes,
 * collects the five star views into an array in display order.
 */
package com.torvavel.photoart.resultpage.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.smoother.slimming.eyelid.autobeauty.R;

public class GplayRatingStar extends LinearLayout {
    /**
     * Index 0 to 4 holds star_1 to star_5; entries stay null until onFinishInflate has run.
     */
    public  View[] stars = new View[5];

    public GplayRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gpguide_ratestar, this);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stars[0] = findViewById(R.id.star_1);
        stars[1] = findViewById(R.id.star_2);
        stars[2] = findViewById(R.id.star_3);
        stars[3] = findViewById(R.id.star_4);
        stars[4] = findViewById(R.id.star_5);
    }

}
