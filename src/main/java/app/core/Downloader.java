/*
 * install takes the zip and target paths. Its scratch folder is the target path plus ".tmp", so
 * anything left there from an earlier run is cleared first. Each entry is checked to resolve
 * inside the scratch folder before it is written, and any IOException removes the scratch folder
 * and is rethrown to the caller. deleteTree is shared with DownloadManager for cleanup after
 * failures.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded sticker package: unzips it into a scratch folder next to the target and
 * moves that folder into place only when the whole archive was read, so a failure leaves nothing
 * half installed.
 */
public final class Downloader {
    private Downloader() {
    }

    public interface ProgressListener {
        void onProgress(long currentBytes, long totalBytes);

        void onError(int errorCode, Throwable e);
    }

    public static void install(File zip, File target) throws IOException {
        // E.g. a target ending in /1203 unpacks into /1203.tmp in the same parent folder, so
        // renameTo stays on one filesystem.
        File scratch = new File(target.getPath() + ".tmp");
        deleteTree(scratch);
        if (!scratch.mkdirs()) {
            throw new IOException("cannot create " + scratch);
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            // The trailing separator makes the prefix test exact; without it, a sibling such as
            // 1203.tmpx would pass.
            String root = scratch.getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(scratch, entry.getName());
                // An entry name whose canonical path lands outside scratch, for instance through
                // "..", stops the install with an IOException.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive may list files before their folders, so the parent folder is made
                // here too.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read on a ZipInputStream returns -1 at the end of the current entry, so this
                    // loop copies exactly one file.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            // The old package is deleted only after the whole archive has unpacked, just before
            // the rename.
            deleteTree(target);
            if (!scratch.renameTo(target)) {
                throw new IOException("cannot move " + scratch);
            }
        } catch (IOException e) {
            deleteTree(scratch);
            throw e;
        }
    }

    public static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted before their folder because delete fails on a non-empty one.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

}
