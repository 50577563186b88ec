package app.core;

import java.util.ArrayList;

/** One page of the store: a titled group of sticker packs. */
public class StickerGroup {
    public final String id;
    public final String title;
    public final ArrayList<StickerItem> items;

    public StickerGroup(String id, String title, ArrayList<StickerItem> items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}
