package app.core;

import android.content.Context;

import app.util.StorageUtils;

/** Network check, same as {@link StorageUtils#isNetworkAvailable}. */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return StorageUtils.isNetworkAvailable(context);
    }
}
