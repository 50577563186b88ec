package app.core;

/** Tap on a sticker that the picker hands on (to open it in the resource store). */
public interface StickerClickListener {
    void onStickerClick(StickerItem item, int index);
}
