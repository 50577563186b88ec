/*
 * A plain TextView subclass with the two usual constructors and no added behaviour; its type alone
 * marks a text as belonging to a collage.
 */
package com.torvavel.photoart.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text placed on a collage. */
public class JigsawTextView extends TextView {
    public JigsawTextView(Context context) {
        super(context);
    }

    public JigsawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
