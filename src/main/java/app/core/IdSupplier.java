package app.core;

import android.content.Context;

/**
 * Fetches the device's OAID (open anonymous device id).
 */
public interface IdSupplier {
    void fetchOaid(Context context, Callback callback);

    interface Callback {
        /** success false means the device offers no OAID; oaid may be null even on success. */
        void onResult(boolean success, String oaid);
    }
}
