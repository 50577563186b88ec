/*
 * Holds two drawable ids of the sticker picker as constants; the private constructor prevents
 * instances.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Images of the sticker picker. */
public final class StickerDrawables {
    public static final int history = R.drawable.g_sticker_history;
    public static final int placeholder = R.drawable.g_sticker_placeholder;

    private StickerDrawables() {
    }
}
