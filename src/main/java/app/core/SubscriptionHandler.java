package app.core;

/** Applies a store pack chosen on its detail page (the source tells where it was applied from). */
public interface SubscriptionHandler {
    void handle(StickerItem item, int source);
}
