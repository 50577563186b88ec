/*
 * Gathers layout resource ids of the material store and sticker picker from the generated R class
 * under fixed names.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Layouts of the material store and the sticker picker. */
public final class LayoutRes {
    public static final int storeCenterDetails = R.layout.store_center_details;
    public static final int storeCenterSecond = R.layout.store_center_second;
    public static final int stickerPanel = R.layout.sticker_picker_panel;
    /**
     * Not the same layout as STICKER_ITEM: this is the picker's item, that one the store's.
     */
    public static final int sticker_item = R.layout.sticker_picker_item;
    public static final int STICKER_ITEM = R.layout.store_sticker_item;

    private LayoutRes() {
    }
}
