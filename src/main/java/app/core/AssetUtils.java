package app.core;

import android.content.Context;

import java.io.IOException;

/** Asset folder listing. */
public final class AssetUtils {
    private AssetUtils() {
    }

    /** The file names in an asset folder, or null when it can't be listed. */
    public static String[] listAssets(Context context, String path) {
        try {
            return context.getAssets().list(path);
        } catch (IOException e) {
            return null;
        }
    }
}
