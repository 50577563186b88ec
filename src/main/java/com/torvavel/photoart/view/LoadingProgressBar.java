package com.torvavel.photoart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel shown over the screen while something loads (see app.util.LoadingOverlay).
 */
public class LoadingProgressBar extends ProgressBar {
    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleLarge);
        setIndeterminate(true);
    }
}
