package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Colour resources read by id. */
public final class ColorIds {
    public static final int outlineColor = R.color.gallery_outline_color;

    private ColorIds() {
    }
}
