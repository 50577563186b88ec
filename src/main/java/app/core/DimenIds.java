package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Dimension resources read by id. */
public final class DimenIds {
    public static final int outlineWidth = R.dimen.gallery_outline_width;

    private DimenIds() {
    }
}
