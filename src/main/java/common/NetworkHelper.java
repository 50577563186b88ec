package common;

import android.content.Context;

import app.util.StorageUtils;

/** Network check, same as {@link StorageUtils#isNetworkAvailable}. */
public class NetworkHelper {
    public static boolean isNetworkAvailable(Context context) {
        return StorageUtils.isNetworkAvailable(context);
    }
}
