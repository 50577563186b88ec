package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Array resources read by id. */
public final class StringArrayIds {
    /** Built-in text bubbles; each entry is an array whose first item is the icon asset name. */
    public static final int bubbleNames = R.array.text_bubble_names;

    private StringArrayIds() {
    }
}
