/*
 * Keeps four string resource ids as constants for store messages and button labels.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Messages and button labels of the material store. */
public final class ErrorStrings {
    public static final int loadFailed = R.string.g_store_load_failed;
    public static final int download_failed = R.string.g_store_download_failed;
    public static final int applyLabel = R.string.g_store_apply;
    public static final int downloadLabel = R.string.g_store_download;

    /**
     * The private constructor means the class is never instantiated.
     */
    private ErrorStrings() {
    }
}
