package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** The sticker picker's bundled pack lists, one per picker source type. */
public final class SourceFileNames {
    public static final int baseSource = R.raw.sticker_source_base;
    public static final int defaultSource = R.raw.sticker_source_default;
    public static final int extraSource = R.raw.sticker_source_extra;

    private SourceFileNames() {
    }
}
