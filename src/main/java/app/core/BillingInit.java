/*
 * Configures the subscription manager at startup with monthly, half-yearly and yearly SKUs, the
 * material directory and the application context, then registers its listeners. Only successful
 * purchases do anything: they are forwarded to analytics. Failures and purchase results are
 * ignored.
 */
package app.core;

import android.content.Context;

import app.util.AppPaths;

import org.json.JSONObject;

public class BillingInit {
    public static void initSubscription(Context context) {
        final Context appContext = context.getApplicationContext();
        SubscriptionManager.SubscriptionConfig config = new SubscriptionManager.SubscriptionConfig();
        config.monthlySku = "20190524_monthly";
        config.yearlySku = "20190524_yearly";
        config.halfYearlySku = "20190524_6months";
        config.materialDir = AppPaths.getMaterialDir();
        config.context = appContext;
        SubscriptionManager.init(config);
        // The listener captures the final application context, so logging does not hold on to the
        // caller's context.
        SubscriptionManager.setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onPurchased(String productId, JSONObject transactionInfo) {
                Analytics.logEvent(appContext, productId, transactionInfo);
            }

            @Override
            public void onFailed(Throwable t) {

            }
        });

        SubscriptionManager.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onPurchaseResult(Context context, String productId, boolean success){}
        });
    }
}
