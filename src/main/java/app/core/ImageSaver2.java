/*
 * Writes bitmaps as JPEG or PNG, either to plain files or, from API 29, into MediaStore entries.
 * saveWithSettingsType and saveByType pick the format. saveToFile then checks free space, creates
 * the folder and routes by format and target: JPEG or PNG under the default save folder goes
 * through saveJpeg or savePng into saveImage, other JPEG goes to the native encoder with a
 * Bitmap.compress fallback, and the rest is compressed straight to a file. saveImage picks the
 * legacy or MediaStore path and turns failures into a null Uri.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.fenlavo.lib.exception.OtherException;
import app.util.AppPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver2 {
    /**
     * Checks free space before touching disk; a folder that mkdirs cannot create raises
     * OtherException.
     */
    public static void saveBitmap(Context cxt, Bitmap b, String dir, String fileName, Bitmap.CompressFormat format, int quality) throws OtherException, IOException {
        if (isStorageLow()) {
            throw OtherException.lowStorage();
        }
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) {
            throw new OtherException("cannot save image");
        }
        try (FileOutputStream fos = new FileOutputStream(new File(d, fileName))) {
            b.compress(format, quality, fos);
        } catch (IOException e) {
            // Caught first so IOException reaches the caller unwrapped; only other failures become
            // OtherException.
            throw e;
        } catch (Exception e2) {
            throw new OtherException("cannot save image", e2);
        }
    }

    // Samples every 16th pixel and marks the bitmap as having alpha if any sample is not opaque.
    public static void updateHasAlpha(Bitmap b) {
        boolean hasAlpha = false;
        for (int x = 0; x < b.getWidth(); x += 16) {
            for (int y = 0; y < b.getHeight(); y += 16) {
                // Shifting right unsigned by 24 isolates the alpha byte as 0 to 255, and only 255
                // counts as opaque.
                if (b.getPixel(x, y) >>> 24 != 255) {
                    hasAlpha = true;
                    // This break leaves only the inner loop, so later columns are still sampled. A
                    // 100x50 bitmap samples x 0, 16, ..., 96 against y 0, 16, 32, 48: 28 pixels at
                    // most.
                    break;
                }
            }
        }
        b.setHasAlpha(hasAlpha);
    }

    public static String getPathFromUri(Context cxt, Uri uri) {
        String[] filePathColumn = new String[]{"_data"};
        // Reads the first row's _data column; a null cursor, an empty result or any query failure
        // yields null.
        try (Cursor cursor = cxt.getContentResolver().query(uri, filePathColumn, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // True when less than 5 MB is free on external storage.
    public static boolean isStorageLow() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File f = new File(path);
        StatFs statFs = new StatFs(f.getPath());
        // Four blocks are held back first: 4096-byte blocks with 1284 available give 4096 * 1280 =
        // 5242880, exactly the limit, so not low.
        return statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L) < 5242880L;
    }

    /**
     * Drops everything before publicPicturesDir when present, then keeps through the last slash,
     * so "a/b/c.jpg" without it gives "a/b/". A name with no slash, or only one at index 0, comes
     * back unchanged.
     */
    public static String getRelativeDir(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }
        String basePath = AppPaths.publicPicturesDir;
        if (filename.indexOf(basePath) >= 0) {
            filename = filename.substring(filename.indexOf(basePath));
        }
        if (filename.lastIndexOf("/") > 0) {
            return filename.substring(0, filename.lastIndexOf("/") + 1);
        }
        return filename;
    }

    public static Uri saveImage(Context cxt, Bitmap b, String filename, Bitmap.CompressFormat format, int quality) {
        // Null context or bitmap, a recycled bitmap or an empty name give null, as does any
        // exception thrown by either save path.
        if (cxt == null || b == null || b.isRecycled() || TextUtils.isEmpty(filename)) {
            return null;
        }
        try {
            return Build.VERSION.SDK_INT < 29 ? saveLegacy(cxt, b, filename, format, quality) : saveViaMediaStore(cxt, b, filename, format, quality);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveWithNativeEncoder(Bitmap bitmap, int quality, String outPath) {
        try {
            EncodeOptions.Builder builder = new EncodeOptions.Builder();
            builder.setQuality(quality);
            builder.setConfig(Bitmap.Config.ARGB_8888);
            builder.setOptimize(true);
            EncodeOptions options = builder.build();
            NativeEncoder.getInstance().compress(bitmap, options, outPath);
            return true;
        } catch (NullPointerException | UnsatisfiedLinkError e) {
            return saveJpegFallback(bitmap, quality, outPath);
        }
    }

    public static Uri saveByType(Context cxt, Bitmap b, String dir, String fileName, int type, int quality) throws OtherException, IOException {
        // Type 1 is PNG at fixed quality 100 after the alpha scan; type 0 is JPEG at the caller's
        // quality; anything else throws.
        if (type == 1) {
            updateHasAlpha(b);
            return saveToFile(cxt, b, dir, fileName, ".png", Bitmap.CompressFormat.PNG, 100);
        } else if (type == 0) {
            return saveToFile(cxt, b, dir, fileName, ".jpg", Bitmap.CompressFormat.JPEG, quality);
        } else {
            throw new OtherException("unknown type");
        }
    }

    public static Uri saveToFile(Context cxt, Bitmap b, String dir, String fileName, String ext, Bitmap.CompressFormat format, int quality) throws OtherException, IOException {
        if (isStorageLow()) {
            throw OtherException.lowStorage();
        }
        File root = new File(dir);
        if (!root.exists()) {
            root.mkdirs();
        }
        // fullName is plain concatenation, so the contains and startsWith checks below match the
        // real path only when dir ends with a separator.
        String fullName = dir + fileName + ext;
        File file = new File(root, fileName + ext);
        boolean isPicturesDir = fullName.contains(AppPaths.getDefaultSaveDir());
        if (format == Bitmap.CompressFormat.JPEG) {
            if (isPicturesDir) {
                // JPEG under the default save folder is rewritten through saveImage at quality 100
                // and returned at once, possibly null, skipping the scan broadcast below.
                return saveJpeg(cxt, b, file.getAbsolutePath(), 100);
            }
            // Other JPEG targets use the native encoder; a false result, meaning the fallback also
            // failed, becomes OtherException.
            if (!saveWithNativeEncoder(b, quality, file.getAbsolutePath())) {
                throw new OtherException("cannot save image");
            }
        } else if (format == Bitmap.CompressFormat.PNG && isPicturesDir) {
            return savePng(cxt, b, file.getAbsolutePath());
        } else {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                b.compress(format, quality, fos);
            } catch (IOException e) {
                throw e;
            } catch (Exception e2) {
                throw new OtherException("cannot save image", e2);
            }
        }
        Uri imageUri = Uri.fromFile(file);
        // Files under the app's own data directory are not announced to the media scanner.
        if (!fullName.startsWith(AppPaths.getRootDir())) {
            cxt.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri));
        }
        return imageUri;
    }

    public static Uri saveWithSettingsType(Context cxt, Bitmap b, String dir, String fileName, int quality) throws IOException {
        // Save type 1 means PNG and 0 means JPEG, matching saveByType; the setting is read
        // separately in each branch.
        if (AppSettings.getSaveType() == 1) {
            updateHasAlpha(b);
            return saveByType(cxt, b, dir, fileName, 1, quality);
        } else if (AppSettings.getSaveType() == 0) {
            return saveByType(cxt, b, dir, fileName, 0, quality);
        } else {
            throw new OtherException("unknown type");
        }
    }

    /**
     * Creates only the immediate parent folder. The scan broadcast is sent before the compress
     * result is checked, and the Uri is returned only when compress reported success; IOException
     * gives null.
     */
    public static Uri saveLegacy(Context cxt, Bitmap b, String filename, Bitmap.CompressFormat format, int quality) {
        File f = new File(filename);
        File folder = f.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdir();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            boolean res = b.compress(format, quality, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(f);
            cxt.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            if (res) {
                return uri;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri saveViaMediaStore(Context cxt, Bitmap b, String filename, Bitmap.CompressFormat format, int quality) {
        // Display name is the last path segment cut at its first dot, so "a/photo.v2.jpg" gives
        // "photo".
        String displayName = filename.substring(filename.lastIndexOf("/") + 1);
        String relativeDir = getRelativeDir(filename);
        // When getRelativeDir returned its input unchanged, as for "/photo.jpg", the name is
        // retaken from that string's last segment.
        if (relativeDir.lastIndexOf("/") >= 0 && !relativeDir.endsWith("/")) {
            displayName = relativeDir.substring(relativeDir.lastIndexOf("/") + 1);
        }
        if (displayName.indexOf(".") >= 0) {
            displayName = displayName.substring(0, displayName.indexOf("."));
        }
        if (TextUtils.isEmpty(displayName)) {
            // An empty name, as from a path ending in a slash or a file named ".jpg", falls back
            // to a timestamped one.
            displayName = "Img_" + System.currentTimeMillis();
        }
        String mimeType = format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
        ContentValues values = new ContentValues();
        values.put("description", displayName);
        values.put("_display_name", displayName);
        values.put("mime_type", mimeType);
        values.put("title", displayName);
        values.put("relative_path", relativeDir);
        Uri toUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = cxt.getContentResolver();
        // The inserted row's Uri is then opened for writing; an IOException gives null, while
        // other exceptions reach saveImage, which also returns null.
        Uri imgUri = resolver.insert(toUri, values);
        try (OutputStream outputStream = resolver.openOutputStream(imgUri)) {
            if (b != null) {
                b.compress(format, quality, outputStream);
                outputStream.flush();
                return imgUri;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public static Uri saveJpeg(Context cxt, Bitmap b, String filename, int quality) {
        return saveImage(cxt, b, filename, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * Returns true once the stream is written and flushed without IOException, false otherwise.
     */
    public static boolean saveJpegFallback(Bitmap bitmap, int quality, String outPath) {
        try (FileOutputStream stream = new FileOutputStream(new File(outPath))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Uri savePng(Context cxt, Bitmap b, String filename) {
        return saveImage(cxt, b, filename, Bitmap.CompressFormat.PNG, 100);
    }
}
