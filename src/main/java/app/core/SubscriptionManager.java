package app.core;

import android.content.Context;

/**
 * The store-subscription manager. Its billing service isn't part of this build: it holds the
 * config and listeners, and no purchase ever completes (every product reads unpaid).
 */
public final class SubscriptionManager {
    private static SubscriptionConfig config;
    private static SubscriptionListener subscriptionListener;
    private static PurchaseListener purchaseListener;

    public static class SubscriptionConfig {
        public String monthlySku;
        public String yearlySku;
        public String halfYearlySku;
        public String materialDir;
        public Context context;
    }

    public static void init(SubscriptionConfig cfg) {
        config = cfg;
    }

    public static SubscriptionConfig getConfig() {
        return config;
    }

    public static void setSubscriptionListener(SubscriptionListener listener) {
        subscriptionListener = listener;
    }

    public static void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

}
