package app.core;

import android.content.Context;

/** The subscription products the pay module offers first and second. */
public final class ProductIds {
    public static String getPrimary(Context context) {
        return "20190524_yearly";
    }

    public static String getSecondary(Context context) {
        return "20190524_monthly";
    }

    public static String format(String productId) {
        return productId.trim();
    }
}
