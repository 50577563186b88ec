/*
 * Static helpers for loading, checking, scaling, orienting and saving bitmaps. Loading reads
 * assets or files into Bitmaps or raw pixel arrays. decodeAndRotate chains an external decoder,
 * scaleToFit and a rotation read first from MediaStore and then from EXIF. Saving runs from
 * saveImageByConfig or saveImageAtPath into saveImageByType and then writeImageFile, which checks
 * storage, creates folders, picks a writer by format and location and may trigger a media scan.
 * saveImageFromPath instead picks a direct file write or a MediaStore insert by API level, and no
 * state is kept between calls.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.fenlavo.lib.exception.OtherException;

import app.util.AppPaths;
import app.util.SettingsStore;
import app.util.Token;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
  /**
   * Samples one pixel in every 16 along each axis, so a 100x50 bitmap checks 7x4=28 pixels; any
   * sample whose alpha byte is below 0xff marks the bitmap as having alpha. The break leaves only
   * the inner y loop, so scanning goes on but the flag stays true.
   */
  public static void updateHasAlpha(Bitmap bm) {
    boolean has = false;
    for (int i = 0; i < bm.getWidth(); i += 16) {
      for (int j = 0; j < bm.getHeight(); j += 16) {
        if ((bm.getPixel(i, j) >>> 24) != 0xff) {
          has = true;
          break;
        }
      }
    }
    bm.setHasAlpha(has);
  }

  public static void scanMediaFile(Context context, String path) {
    String uriStr = "file://" + path;
    uriStr = uriStr.replaceAll("%", "%25");
    uriStr = uriStr.replaceAll("#", "%23");
    uriStr = uriStr.replaceAll(" ", "%20");
    Uri contentUri = Uri.parse(uriStr);
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
  }

  public static Bitmap tileBitmap(int width, int height, Bitmap content,
                                  int contentSize) {
    // Scaling the canvas by width/contentSize and drawing a rect of the unscaled size makes the
    // rect fill the whole output while each tile is enlarged by the same factor; with width 400
    // and contentSize 200 the scale is 2, the rect is 200 by height/2 and each content pixel
    // covers 2x2 output pixels.
    float scale = 1.0f * width / contentSize;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(content, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    canvas.scale(scale, scale);
    canvas.drawRect(0, 0, width / scale, height / scale, paint);
    return bitmap;
  }

  public static Bitmap loadAssetBitmap(Context context, String asset) {
    // Returns null when the asset cannot be opened or read; BitmapFactory also returns null for
    // data it cannot decode.
    try (InputStream is = new BufferedInputStream(context.getAssets().open(asset))) {
      return BitmapFactory.decodeStream(is);
    } catch (IOException e) {
    }
    return null;
  }

  public static Bitmap loadFileBitmap(String name) {
    // Empty or null names return null before any file access, and a missing file ends in the same
    // null through the caught IOException.
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    try (InputStream is = new BufferedInputStream(new FileInputStream(new File(name)))) {
      return BitmapFactory.decodeStream(is);
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * size must hold at least two ints; on success it receives width then height, and the returned
   * array is row-major with a stride of the width. The bitmap is recycled before returning; on any
   * failure, including an asset request without a context, size is left unchanged and null is
   * returned.
   */
  public static int[] loadPixels(Context context, String path, boolean isAssetImage, int[] size) {
    Bitmap bmp;
    if (isAssetImage) {
      if (context == null) return null;
      bmp = ImageUtils.loadAssetBitmap(context, path);
    } else {
      bmp = ImageUtils.loadFileBitmap(path);
    }
    if (bmp != null) {
      int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
      bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
      size[0] = bmp.getWidth();
      size[1] = bmp.getHeight();
      bmp.recycle();
      return pixels;
    }
    return null;
  }

  public static int getExifOrientation(Context context, Uri uri) {
    // MediaStore is asked first; a negative result means no row was found, so the EXIF tag is read
    // instead, and a result still negative is clamped to 0, meaning no rotation.
    int orien = queryMediaOrientation(context, uri);
    if (orien < 0) {
      orien = readExifOrientation(uri);
    }
    return Math.max(orien, 0);
  }

  public static int readExifOrientation(Uri uri) {
    // Only file URIs are read; any other scheme or an unreadable file gives -1 so
    // getExifOrientation can tell not-found apart from a real 0-degree result.
    int orientation = -1;
    try {
      if (uri.getScheme().equals("file")) {
          ExifInterface exifInterface = new ExifInterface(uri.getPath());
          orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                  ExifInterface.ORIENTATION_NORMAL);
          return getRotationDegrees(orientation);
      }
    } catch (IOException e) {
      // can't read file exif info, ignore
    }
    return -1;
  }

  /**
   * File URIs are matched by path against the DATA column of external images; other URIs are
   * queried directly, limited to JPEG, PNG and GIF rows. Both sort newest first by datetaken or,
   * when it is 0 or null, date_modified times 1000 to turn seconds into milliseconds, with _id
   * breaking ties, and return the first row's orientation or -1 when there is none.
   */
  public static int queryMediaOrientation(Context context, Uri contentUri) {
    String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
    ContentResolver resolver = context.getContentResolver();
    if (contentUri.getScheme().startsWith("file")) {
      String[] selectionArgs = { "" };
      selectionArgs[0] = contentUri.getPath();

      try (Cursor cursor = MediaStore.Images.Media.query(resolver,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
              "(" + MediaStore.Images.ImageColumns.DATA + "=?)", selectionArgs,
              "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC")) {

        if (cursor.moveToFirst()) {
          return cursor.getInt(0);
        }
      }
    } else {
      try (Cursor cursor = MediaStore.Images.Media.query(resolver, contentUri,
              projection, "(" + MediaStore.Images.ImageColumns.MIME_TYPE + " in (?, ?, ?))",
              new String[] { "image/jpeg", "image/png", "image/gif" },
              "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC")) {
        if (cursor.moveToFirst()) {
          return cursor.getInt(0);
        }
      }
    }
    return -1;
  }

  public static String queryDataPath(Context context, Uri uri) {
    // Any exception ends in null, as do a null cursor and an empty result.
    try {
    String[] projection = { MediaStore.MediaColumns.DATA };
    try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          return cursor.getString(0);
        }
      }
    }
    } catch (Exception e) {
    }
    return null;
  }

  public static boolean isValidImageUri(Context context, Uri imageUri) {
    // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so size and
    // shape are checked cheaply; a URI that cannot be opened prints the trace and returns false.
    try (InputStream stream = context.getContentResolver().openInputStream(imageUri)) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(stream, null, opts);
      return isValidImageBounds(opts);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isValidImageFile(String path) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, opts);
    return isValidImageBounds(opts);
  }

  public static boolean isValidImageBounds(BitmapFactory.Options opts) {
    // Zero width or height is rejected; otherwise the long-to-short side ratio must be at most 3,
    // so 3000x1000 passes at exactly 3.0 and 3100x1000 fails at 3.1.
    if (opts.outHeight != 0 && opts.outWidth != 0) {
      float h = opts.outHeight;
      float w = opts.outWidth;
      float ratio = Math.max(h / w, w / h);
      return ratio <= 3.0f;
    }
    return false;
  }

  public static Bitmap loadScaledBitmap(Context context, Uri uri, int targetWidth,
                                        int targetHeight) throws IOException {
    return decodeAndRotate(context, uri, targetWidth, targetHeight, false);
  }

  public static Bitmap decodeAndRotate(final Context context, final Uri uri, final int targetWidth,
                                       final int targetHeight, final boolean decodeOutOfMemory) throws IOException {
    Bitmap origin = BaseImageControl.decodeBitmap(context, uri,
            targetWidth, targetHeight);
    // A null decode becomes an OtherException, so callers never receive null from here.
    if (origin == null) {
      throw new OtherException("bitmap is null");
    }
    Bitmap decoded;
    try {
      // Landscape bitmaps use the targets as given and portrait or square ones swap them, so the
      // longer side is always held to targetWidth and the shorter to targetHeight.
      if (origin.getWidth() > origin.getHeight()) {
        decoded = ImageUtils.scaleToFit(origin, targetWidth, targetHeight);
      } else {
        decoded = ImageUtils.scaleToFit(origin, targetHeight, targetWidth);
      }
    } catch (Exception e) {
      throw new OtherException(e);
    }

    // Rotation comes after scaling, so the bounds above hold for the stored pixel layout; a
    // 90-degree turn of a 1000x750 result gives 750x1000.
    int degree = getExifOrientation(context, uri);
    if (degree != 0) {
      Matrix matrix = new Matrix();
      matrix.setRotate(degree);
      decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }
    return decoded;
  }

  public static Bitmap scaleToFit(Bitmap origin, int width, int height) {
    int oWidth = origin.getWidth();
    int oHeight = origin.getHeight();
    // scale is the larger shrink ratio, so both sides end up inside the box: 4000x3000 into
    // 1000x1000 gives sx 4, sy 3, scale 4 and a 1000x750 result. Below 1 the image already fits
    // and is copied to a mutable bitmap instead of being enlarged; only that branch recycles
    // origin, and a scale of exactly 1 goes through scaleBitmap.
    float sx = oWidth * 1f / width;
    float sy = oHeight * 1f / height;
    float scale = sx > sy ? sx : sy;
    if (scale < 1) {
      Bitmap.Config config = origin.getConfig ();
      Bitmap bm =  origin.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
      origin.recycle();
      return bm;
    }
    return scaleBitmap(origin, scale);
  }

  public static Bitmap scaleBitmap(Bitmap origin, float scale) {
    int width = origin.getWidth();
    int height = origin.getHeight();
    // Sizes are truncated, so 1001 at scale 4 becomes 250. origin is drawn into the new bitmap and
    // is not recycled here, and a missing config falls back to ARGB_8888.
    int nowWidth = (int) (width / scale);
    int nowHeight = (int) (height / scale);
    Bitmap.Config config = origin.getConfig();
    Bitmap newBM = null;
    if (config == null) {
      newBM = Bitmap.createBitmap(nowWidth, nowHeight, Bitmap.Config.ARGB_8888);
    } else {
      newBM = Bitmap.createBitmap(nowWidth, nowHeight, config);
    }
    if (newBM != null) {
      Canvas canvas = new Canvas(newBM);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(true);
      paint.setSubpixelText(true);
      Rect rect = new Rect(0, 0, width, height);
      Rect rectnow = new Rect(0, 0, nowWidth, nowHeight);
      canvas.drawBitmap(origin, rect, rectnow, paint);
    }
    return newBM;
  }

  public static Bitmap applyOrientation(Token orientation, Bitmap bitmap) {
    Matrix matrix = new Matrix();
    // FIRST rotates 90 degrees, SECOND -90, THIRD negates x to mirror left-right, FOURTH negates y
    // to mirror top-bottom and FIFTH negates both, which equals a 180-degree turn; any other token
    // keeps the identity matrix. Filtering smooths the transformed pixels, and any failure prints
    // the trace and returns null.
    if (orientation == Token.FIRST) {
      matrix.setRotate(90);
    } else if (orientation == Token.SECOND) {
      matrix.setRotate(-90);
    } else if (orientation == Token.THIRD) {
      matrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
    } else if (orientation == Token.FOURTH) {
      matrix.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
    } else if (orientation == Token.FIFTH) {
      matrix.setScale(-1, -1);
    }
    try {
      return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Uri saveImageFromPath(Context context, String bitmapPath, String awayUri) {
    // Below Android 10 the bitmap is written straight to the file path in awayUri; from Android 10
    // on it is inserted through MediaStore, with awayUri only supplying folder and name. Any
    // exception gives null.
    if (TextUtils.isEmpty(bitmapPath)) return null;
    try {
      Bitmap bitmap = loadFileBitmap(bitmapPath);
      Uri resUri = null;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        resUri = ImageUtils.saveImageToFileLegacy(context, bitmap, awayUri);
      } else {
        resUri = ImageUtils.saveImageToMediaStore(context, bitmap, awayUri);
      }
      return resUri;
    } catch (Exception e1) {
    }
    return null;
  }

  public static Uri saveImageAtPath (Context context, Bitmap bitmap, String path, int type, int quality) throws IOException {
    // The directory part keeps its trailing slash because writeImageFile joins directory, name and
    // suffix by plain concatenation, and the name carries no extension: /sdcard/out/img becomes
    // /sdcard/out/img.jpg. A path with no slash, or whose only slash is the first character,
    // returns null.
    int cut = path.lastIndexOf('/');
    if (cut > 0) {
      return saveImageByType(context, bitmap,
              path.substring(0, cut + 1), path.substring(cut + 1), type, quality);
    } else {
      return null;
    }
  }

  public static Uri saveImageByType(
                          Context context, Bitmap bitmap, String outputDir, String fileName, int type, int quality)
          throws IOException {
    Uri resultUri = null;
    // Type 1 saves PNG at quality 100 after updating the alpha flag, type 0 saves JPEG at the
    // given quality, and any other value throws.
    if (type == 1) {
      ImageUtils.updateHasAlpha(bitmap);
      resultUri = ImageUtils.writeImageFile(context, bitmap, outputDir, fileName, ".png", Bitmap.CompressFormat.PNG, 100);
    } else if (type == 0) {

      resultUri = ImageUtils.writeImageFile(context, bitmap, outputDir, fileName, ".jpg", Bitmap.CompressFormat.JPEG, quality);
    } else {
      throw new OtherException("unknown type");
    }
    return resultUri;
  }

  public static Uri writeImageFile(Context context, Bitmap bitmap, String outputDir, String fileName,
                                    String imgSuffix, Bitmap.CompressFormat format, int quality) throws IOException {
    // Low storage is checked before any folder or file is created.
    if (StorageUtil.hasLowStorage()) {
      throw OtherException.lowStorage();
    }
    String path = outputDir + fileName + imgSuffix;
    File dirs = new File(outputDir);
    dirs.mkdirs();
    File file = new File(path);

    // saveExif routes files under the default save folder to ImageSaver2's context-taking writers.
    boolean saveExif = path.contains(AppPaths.getDefaultSaveDir());

    try {
      file.createNewFile();
      if (format == Bitmap.CompressFormat.JPEG) {
        if (saveExif) {
          // Inside the default folder this first JPEG write uses quality 100 regardless of the
          // quality argument.
          ImageSaver2.saveJpeg(context, bitmap, file.getAbsolutePath(), 100);
        }
        // The plain save writes the file whose uri is returned: on API 29+ saveJpeg writes to
        // MediaStore only.
        if (!ImageSaver2.saveJpegFallback(bitmap, quality, file.getAbsolutePath())) {
          throw new OtherException("cannot save image");
        }
      } else if (format == Bitmap.CompressFormat.PNG && saveExif) {
        ImageSaver2.savePng(context, bitmap, file.getAbsolutePath());
      } else {
        // This branch covers PNG outside the default save folder and any format other than JPEG
        // and PNG, compressed straight into the file.
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(format, quality, fos);
        fos.close();
      }
      // Only files outside the default save and temp folders are announced to the media scanner.
      if (!path.startsWith(AppPaths.getDefaultSaveDir())
              && !path.startsWith(AppPaths.getTempDir())
              && !path.startsWith(AppPaths.getTempDir())) {
        scanMediaFile(context, path);
      }
    } catch (IOException e) {
      // IOExceptions pass through unchanged; every other exception, including those from the
      // writers, is wrapped as OtherException.
      throw e;
    } catch (Exception e) {
      throw new OtherException("cannot save image", e);
    }
    // The returned URI is built from the file path whichever writer ran.
    return Uri.fromFile(new File(path));
  }

  public static Uri saveImageByConfig(Context context, Bitmap bitmap, String outputDir, String fileName, int quality)
          throws OtherException, IOException {
    Uri resultUri = null;
    // The save type comes from settings with the same meaning as in saveImageByType, which runs
    // updateHasAlpha again for PNG; quality only affects JPEG.
    if (SettingsStore.getSaveType() == 1) {
      ImageUtils.updateHasAlpha(bitmap);
      resultUri = saveImageByType(context, bitmap, outputDir, fileName, 1, quality);
    } else if (SettingsStore.getSaveType() == 0) {
      resultUri = saveImageByType(context, bitmap, outputDir, fileName, 0, quality);
    } else {
      throw new OtherException("unknown type");
    }
    return resultUri;
  }

  /** save using legacy API */
  public static Uri saveImageToFileLegacy(Context context, Bitmap bitmap, String pathName) {
    // Only the immediate parent folder is created if missing, not higher levels. The JPEG is
    // written at quality 100, the scanner broadcast is sent even when compression failed, and the
    // URI is returned only when compress reported success.
    File f = new File(pathName);
    File dirs = f.getParentFile();
    if (dirs != null && !dirs.exists()) {
      dirs.mkdir();
    }
    try {
      FileOutputStream fis = new FileOutputStream(f);
      boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fis);
      fis.flush();
      fis.close();
      Uri resUri = Uri.fromFile(f);
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resUri));
      if (compress) {
        return resUri;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * use after Android 10
   */
  public static Uri saveImageToMediaStore(Context context, Bitmap bitmap, String awayUri) {
    // Without awayUri the image gets a timestamped name under AppPaths.getPicturesRelativePath.
    // With it, the folder comes from AppPaths and the name is the last path segment cut at its
    // first dot, so a/b/photo.v2.jpg gives photo.
    String fileName = "SComics_" + System.currentTimeMillis() + ".jpg";
    String relativePath = AppPaths.getPicturesRelativePath();
    if (awayUri != null) {
      relativePath = AppPaths.getParentDirectory(awayUri);
      int lastSlash = awayUri.lastIndexOf("/");
      if (lastSlash >= 0) {
        fileName = awayUri.substring(lastSlash + 1);
      }
      int firstDot = fileName.indexOf(".");
      if (firstDot >= 0) {
        fileName = fileName.substring(0, firstDot);
      }
    }
    ContentValues contentValues = new ContentValues();
    contentValues.put(MediaStore.Images.Media.DESCRIPTION, "SimpleComics");
    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    contentValues.put(MediaStore.Images.Media.TITLE, fileName);
    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    ContentResolver contentResolver = context.getContentResolver();
    Uri uri2 = contentResolver.insert(uri, contentValues);
    // A null bitmap returns null after the row has been inserted; otherwise the JPEG is written at
    // quality 100 and the new content URI is returned.
    try (OutputStream outputStream = contentResolver.openOutputStream(uri2)) {
      if (bitmap != null) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return uri2;
      }
      return null;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static int getRotationDegrees(int orientation) {
    // Only the three pure rotation tags map to degrees; normal, flipped, transposed and unknown
    // values all give 0, so EXIF mirroring is not applied.
    int rotationDegrees;
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotationDegrees = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotationDegrees = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotationDegrees = 270;
        break;
      default:
        rotationDegrees = 0;
    }
    return rotationDegrees;
  }


}
