/*
 * Turns a picked image Uri into a bitmap on a background thread, optionally saving it, and saves
 * bitmaps or copies image files into the save directory, reporting numeric result codes. Decoding
 * goes decodeInBackground, then decodeAndSave off the main thread, then dispatchResult, which
 * posts postResult to the main thread; notifyListener then dismisses the progress dialog and calls
 * the BitmapListener. Saving goes saveAsync or saveUriAsync, which start a SaveTask only when none
 * is running; its onPostExecute delivers to the ResultListener once and then clears it. New files
 * are named from generateImageName plus "_" and the smallest counter, starting at 1, whose file
 * does not already exist.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import app.util.AppPaths;
import app.util.SettingsStore;

import cn.fenlavo.lib.exception.OtherException;

import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.dailog.SdcardFullDialog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageSaveController {

    // =========================================================================
    // 接口
    // =========================================================================

    public interface BitmapListener {
        /**
         * Code 0 carries the decoded bitmap. Every negative code, whether -3 for a null uri, -5
         * for out of memory, -2 for I/O or -1 for anything else, arrives with a null bitmap.
         */
        void onBitmapReady(int resultCode, Bitmap bitmap);
    }

    public interface ResultListener {
        /**
         * Codes are 0 for success, -7 for storage full, -8 for an I/O error and -1 for anything
         * else. uri stays null when the task failed, and extra is the tag passed to saveAsync or
         * saveUriAsync.
         */
        void onResult(int resultCode, Uri uri, Object extra);
    }

    // =========================================================================
    // 字段
    // =========================================================================

    public final int maxWidth;
    /**
     * Decode bounds passed to ImageUtils.decodeAndRotate. The no-argument constructor sets both to
     * 0.
     */
    public final int maxHeight;

    public Context context;
    public BitmapListener bitmapListener;
    public ResultListener listener;
    /**
     * Assigned by decodeInBackground after the work is queued, and dismissed in notifyListener for
     * whichever dialog is assigned at that moment.
     */
    public MotuProgressDialog progressDialog = null;
    /**
     * The most recent save task. It is kept so that a new save is refused while this one is still
     * RUNNING.
     */
    public ImageSaveController.SaveTask task;

    // =========================================================================
    // 构造
    // =========================================================================

    public ImageSaveController() {
        this(0, 0);
    }

    public ImageSaveController(int maxWidth, int maxHeight) {
        this.maxWidth  = maxWidth;
        this.maxHeight = maxHeight;
    }

    // =========================================================================
    // 配置
    // =========================================================================

    public void setContext(Context context) {
        // decodeInBackground uses this context for decoding, saving and the progress dialog, so it
        // must be set before that call.
        this.context = context;
    }

    public void setBitmapListener(BitmapListener listener) {
        this.bitmapListener = listener;
    }

    // =========================================================================
    // 画布解码
    // =========================================================================

    /**
     * 后台线程解码 URI，完成后通过 {@link BitmapListener} 回调。
     */
    public void decodeInBackground(final Uri uri, final boolean save) {
        // A null uri reports -3 at once on the calling thread, with no background work and no new
        // dialog.
        if (uri == null) {
            notifyListener(-3, null);
            return;
        }
        DelayedTaskRunner.runInBackground(
                () -> decodeAndSave(uri, save)
        );
        progressDialog = MotuProgressDialog.showLoading(context);
    }

    /**
     * Runs off the main thread, and every outcome ends in dispatchResult, so the listener is
     * always called on the main thread. A file is written only when both save and the legacy
     * setting are true. The specific catches come before the generic Exception catch so each one
     * keeps its own code.
     */
    private void decodeAndSave(final Uri uri, boolean save) {
        try {
            Bitmap bitmap = ImageUtils.decodeAndRotate(context, uri, maxWidth, maxHeight, save);
            if (save && SettingsStore.isLegacyFlag()) {
                String baseFileName = AppPaths.generateImageName();
                int saveType = SettingsStore.getSaveType();
                String fileName;
                int i = 1;
                // Picks the first free suffix. With saveType 0, if name_1.jpg and name_2.jpg
                // exist, i ends at 3 and the file is name_3.
                while (true) {
                    fileName = baseFileName + "_" + i;
                    if (!fileExists(fileName, saveType)) {
                        break;
                    }
                    i++;
                }
                // A save type other than 0 or 1 skips writing, but the decoded bitmap is still
                // delivered with code 0.
                if (saveType == 0) {
                    ImageUtils.saveImageByType(context, bitmap, AppPaths.getSaveDirectory(),
                            fileName, 0, 100);
                } else if (saveType == 1) {
                    ImageUtils.saveImageByType(context, bitmap, AppPaths.getSaveDirectory(),
                            fileName, 1, 100);
                }
            }
            dispatchResult(0, bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // An OutOfMemoryError is an Error, not an Exception, so only this catch turns it into
            // code -5 instead of letting it escape the background thread.
            reportError(-5);
        } catch (OtherException e) {
            e.printStackTrace();
            reportError(-1);
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-2);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1);
        }
    }

    // =========================================================================
    // Bitmap 保存
    // =========================================================================

    /**
     * 后台保存 Bitmap 或复制 URI，结果通过 {@link ResultListener} 回调。
     */
    public boolean saveAsync(Context context, Bitmap bitmap, Object tag, ResultListener listener) {
        this.listener = listener;
        // Allows one save at a time and returns false while the previous task is RUNNING. The
        // listener field is replaced before this check, so the running task reports to the newest
        // listener.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new ImageSaveController.SaveTask();
            // Parameters are passed in the order context, source, tag, and doInBackground reads
            // them by those indexes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, bitmap, tag);
            return true;
        }
        return false;
    }

    public boolean saveUriAsync(Context context, Uri uri, Object tag, ResultListener listener) {
        this.listener = listener;
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new ImageSaveController.SaveTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, uri, tag);
            return true;
        }
        return false;
    }

    /**
     * 同步保存 Bitmap，返回保存后的 Uri。
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) throws OtherException, IOException {
        // Uses the same numbering as SaveTask.writeBitmap, but runs on the caller's thread and
        // throws instead of returning a code.
        String baseFileName = AppPaths.generateImageName();
        int i = 1;
        String fileName;
        while (hasFile(AppPaths.getSaveDirectory(), baseFileName + "_" + i,
                SettingsStore.getSaveType())) {
            i++;
        }
        fileName = baseFileName + "_" + i;
        return ImageUtils.saveImageByConfig(context, bitmap, AppPaths.getSaveDirectory(), fileName, 100);
    }

    // =========================================================================
    // AsyncTask：Bitmap 保存 / URI 复制
    // =========================================================================

    public class SaveTask extends AsyncTask<Object, Void, Integer> {
        /**
         * Set only when a copy or write succeeds; otherwise it remains null for onPostExecute.
         */
        public Uri resultUri;
        public Object tag;

        @Override
        public Integer doInBackground(Object... params) {
            Context ctx = (Context) params[0];
            tag = params[2];
            try {
                Object src = params[1];
                if (src instanceof Uri) {
                    resultUri = copyUriToFile(ctx, (Uri) src);
                } else if (src instanceof Bitmap) {
                    resultUri = writeBitmap(ctx, (Bitmap) src);
                }
                return 0;
            } catch (OtherException e) {
                e.printStackTrace();
                // Storage-full failures are told apart with -7; all other OtherException failures
                // map to -1.
                return e.isStorageFull() ? -7 : -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -8;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            if (getListener(ImageSaveController.this) != null) {
                getListener(ImageSaveController.this).onResult(result, resultUri, tag);
                setListener(ImageSaveController.this, null);
            }
        }

        /**
         * Same suffix search as saveBitmap; the elapsed time in milliseconds goes to the debug
         * log.
         */
        public final Uri writeBitmap(Context context, Bitmap bitmap)
                throws OtherException, IOException {
            long t = System.currentTimeMillis();
            String baseFileName = AppPaths.generateImageName();
            int i = 1;
            while (hasFile(AppPaths.getSaveDirectory(), baseFileName + "_" + i,
                    SettingsStore.getSaveType())) {
                i++;
            }
            String fileName = baseFileName + "_" + i;
            Uri uri = ImageUtils.saveImageByConfig(
                    context, bitmap, AppPaths.getSaveDirectory(), fileName, 100);
            DebugLog.logDebug("MainImageControl",
                    "save end time: " + (System.currentTimeMillis() - t));
            return uri;
        }

        public final Uri copyUriToFile(Context context, Uri uri) throws IOException {
            System.currentTimeMillis();
            // Low storage only shows a dialog, posted to the main thread; the copy still goes
            // ahead.
            if (StorageUtil.hasLowStorage()) {
                DelayedTaskRunner.runOnMain(() -> new SdcardFullDialog(context).show());
            }
            File srcFile;
            try {
                // File(URI) accepts only absolute file-scheme URIs. A URI that fails to parse, or
                // a content URI, falls through to resolving a path with queryDataPath. If that
                // also fails, the method throws an IOException.
                srcFile = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                try {
                    String path = ImageUtils.queryDataPath(context, uri);
                    uri = Uri.fromFile(new File(path));
                    srcFile = new File(new URI(uri.toString()));
                } catch (Exception ex) {
                    throw new IOException("no file path for " + uri, ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    String path = ImageUtils.queryDataPath(context, uri);
                    uri = Uri.fromFile(new File(path));
                    srcFile = new File(new URI(uri.toString()));
                } catch (Exception ex) {
                    throw new IOException("no file path for " + uri, ex);
                }
            }
            String prePath = srcFile.getAbsolutePath();
            String suffix = SettingsStore.getSaveType() == 1 ? ".png" : ".jpg";
            // The camera temp file is numbered against jpg names unless the save type gives png (see
            // nextFileName).
            boolean isCamera = prePath.equals(AppPaths.getTempDir() + "PhotoEditorCamera.jpg");
            String fileName = nextFileName(isCamera && !".png".equals(suffix));
            File targetFile = new File(AppPaths.getDefaultSaveDir(), fileName + suffix);
            Uri.fromFile(targetFile);
            // Removes any file already at the target path, so the copy writes a fresh file.
            if (targetFile.exists()) targetFile.delete();
            DebugLog.logDebug("MainImageControl", "prepath: " + srcFile.getPath());
            DebugLog.logDebug("MainImageControl", "to path: " + targetFile.getPath());
            return ImageUtils.saveImageFromPath(
                    context, srcFile.getPath(), targetFile.getPath());
        }
    }

    /**
     * Static accessor that the inner SaveTask uses to read the controller's listener.
     */
    public static ImageSaveController.ResultListener getListener(ImageSaveController controller) {
        return controller.listener;
    }

    /**
     * Returns the value it stored; onPostExecute calls it with null to clear the listener after
     * delivery.
     */
    public static ImageSaveController.ResultListener setListener(ImageSaveController controller,
                                                                 ImageSaveController.ResultListener listener) {
        controller.listener = listener;
        return listener;
    }

    // =========================================================================
    // 文件存在检查
    // =========================================================================

    /** 相机临时图按 jpg 类型（0）查重，其余按当前保存类型查重 */
    public static String nextFileName(boolean isCamera) {
        String name = AppPaths.generateImageName();
        int i = 1;
        int saveType = isCamera ? 0 : SettingsStore.getSaveType();
        while (fileExists(name + "_" + i, saveType)) i++;
        return name + "_" + i;
    }

    /** 检查 save 目录中是否存在指定 baseFileName + saveType 扩展名的文件 */
    public static boolean fileExists(String baseFileName, int saveType) {
        return hasFile(AppPaths.getSaveDirectory(), baseFileName, saveType);
    }

    /**
     * 检查指定目录中是否存在 baseFileName 对应的文件（按 saveType 扩展名判断）。
     */
    public static boolean hasFile(String dir, String baseFileName, int saveType) {
        String filePath;
        // dir is joined by plain string concatenation, so it must end with a separator. An unknown
        // saveType gives an empty path, which File reports as missing, so a naming loop stops at
        // suffix 1.
        if (saveType == 1) {
            filePath = dir + baseFileName + ".png";
        } else if (saveType == 0) {
            filePath = dir + baseFileName + ".jpg";
        } else {
            filePath = "";
        }
        return new File(filePath).exists();
    }

    // =========================================================================
    // 内部辅助
    // =========================================================================

    private void postResult(int resultCode, Bitmap bitmap) {
        notifyListener(resultCode, bitmap);
    }

    public final void reportError(int resultCode) {
        dispatchResult(resultCode, null);
    }

    /**
     * Moves the listener call onto the main thread. The null-uri path in decodeInBackground skips
     * this and calls notifyListener directly.
     */
    public final void dispatchResult(int resultCode, Bitmap bitmap) {
        DelayedTaskRunner.runOnMain(() -> postResult(resultCode, bitmap));
    }

    public void notifyListener(int resultCode, Bitmap bitmap) {
        // A failure while dismissing the dialog is logged, so the listener callback below still
        // runs.
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {
            LogUtil.logError("MainImageControl", e.getMessage());
        }
        if (bitmapListener != null) {
            bitmapListener.onBitmapReady(resultCode, bitmap);
        }
    }
}
