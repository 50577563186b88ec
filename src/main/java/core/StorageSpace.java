package core;

import android.os.Environment;
import android.os.StatFs;

/** Whether the external storage is too full to save a picture. */
public final class StorageSpace {
    /** Below this many free bytes a shot is not taken. */
    public static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isFull() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (Exception e) {
            return false;
        }
    }

    private StorageSpace() {
    }
}
