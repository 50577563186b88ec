/*
 * Checks whether external storage is mounted and whether its free space is below 5 MB.
 */
package app.core;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    /***
     * 返回：
     * true存储容量过低
     */
    public static boolean hasLowStorage(){
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path);

        StatFs statfs = new StatFs(file.getPath());
        // Four blocks are held back from the count. With fewer than four available, count goes
        // negative and the method reports low storage.
        long count = statfs.getAvailableBlocks() - 4;
        long size = statfs.getBlockSize() * count;
        // 5 * 1024 * 1024 = 5,242,880 bytes is the threshold.
        long totalSize = 5 * 1024 * 1024;

        return size < totalSize;
    }
}
