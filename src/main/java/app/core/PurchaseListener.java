package app.core;

import android.content.Context;

/** Told whether a purchase went through. */
public interface PurchaseListener {
    void onPurchaseResult(Context context, String productId, boolean success);
}
