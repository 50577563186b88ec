package app.core;

import android.app.Activity;

import com.teldato.resstore.ui.StoreCenterDetailsActivity;

/**
 * The app's hold on the ad SDK, which isn't part of this build: no ad is loaded. showAd opens the
 * store's detail page of the item id it is given. It keeps the listeners that the sticker picker
 * and the store hand it.
 */
public final class AdHelper {
    private static StickerClickListener stickerClickListener;
    private static SubscriptionHandler subscriptionHandler;

    public static void showAd(Activity activity, String placementId) {
        StoreCenterDetailsActivity.start(activity, placementId);
    }

    public static void refresh() {
    }

    public static void destroy() {
        stickerClickListener = null;
    }

    public static StickerClickListener getStickerClickListener() {
        return stickerClickListener;
    }

    public static void setStickerClickListener(StickerClickListener listener) {
        stickerClickListener = listener;
    }

    public static SubscriptionHandler getSubscriptionHandler() {
        return subscriptionHandler;
    }

    public static void setSubscriptionHandler(SubscriptionHandler handler) {
        subscriptionHandler = handler;
    }
}
