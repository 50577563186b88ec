/*
 * Saves images in the background, either by copying a file behind a Uri or by writing a Bitmap
 * into the save directory, under the first free "<prefix>_<n>" name. An ImageSaveTask does the
 * work and hands back an integer status code, the new Uri and a caller cookie to the save listener
 * once. The listener is then cleared. Image loading starts from an Activity intent: the activity
 * must be set first, a loading dialog is shown, and notifyResult dismisses it and forwards the
 * result. Static helpers pick the extension from the save-type setting, with 1 for .png and 0 for
 * .jpg.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import cn.fenlavo.lib.exception.OtherException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import app.util.AppPaths;
import app.util.SettingsStore;

public class MainImageControl2 extends BaseImageControl {
    public Context context;
    public OnBitmapResultListener mListener;
    public OnSaveResultListener mOnSaveResultListener;
    public Dialog mProgressDialog = null;
    public ImageSaveTask mSaveTask;
    public int mSaveMode;
    public int mSaveQuality;

    public interface OnBitmapResultListener {
        void result(int i, Bitmap bitmap);
    }

    public class ImageSaveTask extends AsyncTask<Object, Void, Integer> {
        public Object mCookie;
        public Uri result;

        public ImageSaveTask() {
        }

        /**
         * Copies the file behind uri to the next free name in the save directory and returns its
         * Uri. Throws an IOException when no file path can be resolved.
         */
        public final Uri copyFile(Context context, Uri uri) throws IOException {
            File file;
            Uri uri2;
            // The start time only feeds the elapsed-time log after the copy. Low storage is logged
            // but does not stop the copy.
            long currentTimeMillis = System.currentTimeMillis();
            if (StorageUtil.hasLowStorage()) {
                AppLogger.error("MainImageControl", "SdcardFull");
            }
            // java.io.File needs an absolute file: URI. A syntax error or other failure, such as a
            // content: Uri, falls back to resolving a real path through ImageSaver2. If that also
            // fails, the error becomes an IOException.
            try {
                file = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                try {
                    file = new File(new URI(Uri.fromFile(new File(ImageSaver2.getPathFromUri(context, uri))).toString()));
                } catch (Exception unused) {
                    throw new IOException("no file path for " + uri);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    file = new File(new URI(Uri.fromFile(new File(ImageSaver2.getPathFromUri(context, uri))).toString()));
                } catch (Exception unused2) {
                    throw new IOException("no file path for " + uri);
                }
            }
            String absolutePath = file.getAbsolutePath();
            String str = ".png";
            String str2 = ".jpg";
            // Save type 1 gives .png, and any other value gives .jpg.
            if (SettingsStore.getSaveType() != 1) {
                str = str2;
            }
            // For the camera temp file, the free-number search checks .jpg names unless the
            // setting gives .png. The extension appended below follows the setting.
            final boolean equals = absolutePath.equals(AppPaths.getTempDir() + "PhotoWonderCamera.jpg");
            File file2 = new File(AppPaths.getSaveDirectory(), MainImageControl2.nextFileName(equals && !".png".equals(str)) + str);
            uri2 = Uri.fromFile(file2);
            // Any file already at the target name is deleted before copying, so the copy never
            // appends to old data.
            if (file2.exists()) {
                file2.delete();
            }
            AppLogger.debug("MainImageControl", "prepath: " + file.getPath());
            AppLogger.debug("MainImageControl", "to path: " + file2.getPath());
            FileInputStream fileInputStream = new FileInputStream(file);
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            // Copies in 10240-byte chunks until read returns 0 or -1. A zero-byte source produces
            // an empty target.
            byte[] bArr = new byte[10240];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileInputStream.close();
            fileOutputStream.close();
            AppLogger.debug("MainImageControl", "rename end time: " + (System.currentTimeMillis() - currentTimeMillis));
            // Copies that land outside the temp directory are announced to the media scanner, so
            // gallery apps can list them.
            if (!file2.getPath().startsWith(AppPaths.getTempDir())) {
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
            }
            return uri2;
        }

        @Override
        public Integer doInBackground(Object... objArr) {
            // Expected arguments: [0] a Context, [1] a Uri or a Bitmap, and [2] an opaque cookie
            // passed back to the listener.
            Context context = (Context) objArr[0];
            this.mCookie = objArr[2];
            try {
                Object obj = objArr[1];
                if (obj instanceof Uri) {
                    this.result = copyFile(context, (Uri) obj);
                } else if (obj instanceof Bitmap) {
                    this.result = saveBitmapInternal(context, (Bitmap) obj);
                }
                // Status 0 means success. It is also returned when argument [1] is neither a Uri
                // nor a Bitmap, and in that case result stays null.
                return Integer.valueOf(0);
            } catch (OtherException e) {
                e.printStackTrace();
                // Status codes: -7 when OtherException reports full storage, -8 for an
                // IOException, and -1 for any other failure.
                return e.isStorageFull() ? Integer.valueOf(-7) : Integer.valueOf(-1);
            } catch (IOException e2) {
                e2.printStackTrace();
                return Integer.valueOf(-8);
            } catch (Exception e3) {
                e3.printStackTrace();
                return Integer.valueOf(-1);
            }
        }

        @Override
        public void onPostExecute(Integer num) {
            if (MainImageControl2.this.mOnSaveResultListener != null) {
                MainImageControl2.this.mOnSaveResultListener.onSaveResult(num.intValue(), this.result, this.mCookie);
                // The listener gets one callback and is then cleared, so each save needs its
                // listener registered again.
                MainImageControl2.this.mOnSaveResultListener = null;
            }
        }

        public final Uri saveBitmapInternal(Context context, Bitmap bitmap) throws IOException {
            long currentTimeMillis = System.currentTimeMillis();
            String prefix = AppPaths.generateImageName();
            int i = 1;
            // Counts up from 1 until no file with that name and extension exists. For example,
            // with prefix_1 and prefix_2 present, the bitmap is saved as prefix_3 at quality 100.
            while (MainImageControl2.imageFileExistsInDir(AppPaths.getSaveDirectory(), prefix + "_" + String.valueOf(i), SettingsStore.getSaveType())) {
                i++;
            }
            Uri saveWithSettingsType = ImageSaver2.saveWithSettingsType(context, bitmap, AppPaths.getSaveDirectory(), prefix + "_" + String.valueOf(i), 100);
            AppLogger.debug("MainImageControl", "save end time: " + (System.currentTimeMillis() - currentTimeMillis));
            return saveWithSettingsType;
        }
    }

    public interface OnSaveResultListener {
        void onSaveResult(int i, Uri uri, Object obj);
    }

    /**
     * Builds the path in the save directory. Types other than 0 and 1 build no file name and never
     * report a match.
     */
    public static boolean imageFileExists(String str, int i) {
        String str2 = "";
        if (i == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(AppPaths.getSaveDirectory());
            sb.append(str);
            str2 = ".png";
            sb.append(str2);
            str2 = sb.toString();
        } else if (i == 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(AppPaths.getSaveDirectory());
            sb2.append(str);
            str2 = ".jpg";
            sb2.append(str2);
            str2 = sb2.toString();
        }
        if (new File(str2).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Passing true forces the .jpg check and ignores the setting. The returned name has no
     * extension, so the caller must append one.
     */
    public static String nextFileName(boolean z) {
        String prefix = AppPaths.generateImageName();
        int saveType = z ? 0 : SettingsStore.getSaveType();
        int i = 1;
        while (true) {
            if (!imageFileExists(prefix + "_" + i, saveType)) {
                break;
            }
            i++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("_");
        sb.append(i);
        return sb.toString();
    }

    /**
     * Same check as imageFileExists, but for a caller-given directory.
     */
    public static boolean imageFileExistsInDir(String str, String str2, int i) {
        String str3 = "";
        if (i == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(str2);
            str3 = ".png";
            sb.append(str3);
            str3 = sb.toString();
        } else if (i == 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str);
            sb2.append(str2);
            str3 = ".jpg";
            sb2.append(str3);
            str3 = sb2.toString();
        }
        if (new File(str3).exists()) {
            return true;
        }
        return false;
    }

    public MainImageControl2() {
    }

    public MainImageControl2(int i, int i2) {
        this.mSaveMode = i;
        this.mSaveQuality = i2;
    }

    public static Uri getImageUri(Intent intent) {
        Uri uri = null;
        try {
            // Looks first at EXTRA_STREAM, then at the "ImageUri" extra, and finally at the intent
            // data. If reading an extra throws, the result is whatever was found before, possibly
            // null.
            uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (uri == null) {
                uri = (Uri) intent.getParcelableExtra("ImageUri");
            }
            if (uri == null) {
                return intent.getData();
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void setBitmapListener(OnBitmapResultListener onBitmapResultListener) {
        this.mListener = onBitmapResultListener;
    }

    public void notifyResult(int i, Bitmap bitmap) {
        try {
            // Failures when dismissing the dialog are ignored, so the listener is still notified.
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        } catch (Exception unused) {
        }
        OnBitmapResultListener onBitmapResultListener = this.mListener;
        if (onBitmapResultListener != null) {
            onBitmapResultListener.result(i, bitmap);
        }
    }

    public boolean saveBitmap(Context context, Bitmap bitmap, Object obj, OnSaveResultListener onSaveResultListener) {
        this.mOnSaveResultListener = onSaveResultListener;
        // Returns false without starting a task while a previous save is still RUNNING. Otherwise
        // a new task runs on the shared thread pool.
        if (this.mSaveTask != null && this.mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }
        this.mSaveTask = new ImageSaveTask();
        this.mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{context, bitmap, obj});
        return true;
    }

    public boolean saveUri(Context context, Uri uri, Object obj, OnSaveResultListener onSaveResultListener) {
        this.mOnSaveResultListener = onSaveResultListener;
        if (this.mSaveTask != null && this.mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }
        this.mSaveTask = new ImageSaveTask();
        this.mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{context, uri, obj});
        return true;
    }

    public void loadFromActivityIntent(Handler handler) {
        // The context must be an Activity set through setActivity before this call, or the cast
        // fails.
        Intent intent = ((Activity) this.context).getIntent();
        startSave(handler, getImageUri(intent), intent.getBooleanExtra("pwcamera", false));
    }

    public void setActivity(Activity activity) {
        this.context = activity;
    }

    public final void startSave(Handler handler, Uri uri, boolean z) {
        // A null Uri skips loading and reports status -3 with no bitmap. Otherwise loading starts
        // and a loading dialog is shown until notifyResult dismisses it.
        if (uri != null) {
            loadImage(this.context, uri, this.mSaveMode, this.mSaveQuality, handler, z);
            this.mProgressDialog = DialogFactory.getInstance().createLoadingDialog((Activity) this.context);
            this.mProgressDialog.show();
            return;
        }
        notifyResult(-3, null);
    }
}
