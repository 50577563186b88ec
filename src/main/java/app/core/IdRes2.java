/*
 * Gives the view ids of the material store and sticker picker layouts short constant names. The
 * private constructor prevents instances.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** View ids of the material store and sticker picker layouts. */
public final class IdRes2 {
    /**
     * Ids on the store screen: back button, list, pager, download controls, subscribe stub and
     * button, and the tab bar.
     */
    public static final int backButton = R.id.store_back;
    public static final int recyclerView = R.id.store_recycler;
    public static final int viewPager = R.id.store_pager;
    public static final int downloadButton = R.id.store_download_button;
    public static final int downloadContainer = R.id.store_download_container;
    public static final int subscribeStub = R.id.store_subscribe_stub;
    public static final int subscribeAllButton = R.id.store_subscribe_all;
    public static final int tabBarScroll = R.id.store_tab_scroll;
    public static final int tabContainer = R.id.store_tab_container;
    /**
     * Ids inside a sticker picker cell: empty view, thumbnail, lock icon and progress.
     */
    public static final int emptyView = R.id.sticker_empty;
    public static final int thumb = R.id.sticker_thumb;
    public static final int lock_icon = R.id.sticker_lock;
    public static final int progress = R.id.sticker_progress;
    /**
     * Ids inside a store list item: root, cover, tag image, progress view and action image.
     */
    public static final int ITEM_ROOT = R.id.store_item_root;
    public static final int COVER_IMAGE = R.id.store_item_cover;
    public static final int TAG_IMAGE = R.id.store_item_tag;
    public static final int PROGRESS_VIEW = R.id.store_item_progress;
    public static final int ACTION_IMAGE = R.id.store_item_action;

    private IdRes2() {
    }
}
