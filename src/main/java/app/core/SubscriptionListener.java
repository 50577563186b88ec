package app.core;

import org.json.JSONObject;

/** Told of a completed subscription purchase, or of a failure. */
public interface SubscriptionListener {
    void onPurchased(String productId, JSONObject transactionInfo);

    void onFailed(Throwable t);
}
