/*
 * Keeps one working bitmap in a per-instance .dat file in the temp directory and later loads it
 * back into the host screen. saveAsync copies the bitmap and writes it on AsyncTask's serial
 * executor. While a save runs, restoreSavedBitmap shows a blocking progress dialog and sets
 * isWaiting, so SaveTask.onPostExecute runs the restore later; otherwise it loads the file at
 * once. isWaiting, progressDialog and saveTask are the state shared between these paths.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cn.fenlavo.motu.effectlib.GlobalBitmapController;

import java.io.File;
import java.io.FileFilter;

/**
 * ImageSaver - 图像保存器
 * 处理图像的异步保存到文件系统
 */
public class ImageSaver {
    public static final String cacheDir = app.util.AppPaths.getTempDir();
    public static final FileFilter datFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Matches plain files whose name ends in ".dat", the suffix every instance gives its
            // cache file.
            return !file.isDirectory() && file.getName().matches("^.*\\.dat$");
        }
    };
    /**
     * Fixed for the life of the instance, so every save overwrites the same file and every restore
     * reads it back.
     */
    public final String fileName = generateRandomName() + ".dat";
    public FaceScreenControl host;
    public boolean isWaiting = false;
    public ProgressDialog progressDialog;
    public SaveTask saveTask = new SaveTask();

    public ImageSaver(int facebeautyTag, FaceScreenControl host) {
        this.host = host;
    }

    public static void deleteCachedFiles() {
        File cacheFolder = new File(cacheDir);
        // listFiles returns null when the folder is missing or can't be read, hence the early
        // return.
        File[] cacheFiles = cacheFolder.listFiles(datFileFilter);
        if (cacheFiles == null) return;
        for (int i = 0; i < cacheFiles.length; i++) {
            cacheFiles[i].delete();
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void restoreSavedBitmap() {
        if (this.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.isWaiting = true;
            AppLogger.d("CheckPoint", "Waiting");
            Context context = this.host.getContentView().getContext();
            // The dialog can't be cancelled by the user; onPostExecute dismisses it.
            this.progressDialog = ProgressDialog.show(context, context.getString(R.string.operation_processing), context.getString(R.string.wait_process_complete), true, false);
        } else {
            this.isWaiting = false;
            AppLogger.d("CheckPoint", "Donot wait");
            // When the loader delivers null, the host's original bitmap is used instead; the
            // result becomes the beauty bitmap, and the final composited bitmap is fetched
            // asynchronously before the view is refit.
            ImageLoader.with(this.host.context).asBitmap().load(new File(cacheDir, this.fileName)).into(new ImageTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> transition) {
                    if (bitmap == null) {
                        bitmap = ImageSaver.this.host.getOriginalBitmap();
                    }
                    EffectHost effectHost = ImageSaver.this.host.getEffectHost();
                    effectHost.getBitmapController().setBeautyBitmap(bitmap);
                    effectHost.getBitmapController().getFinalBitmapAsync(new GlobalBitmapController.BitmapCallback() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            ImageSaver.this.host.setResultBitmap(bitmap);
                            ImageSaver.this.host.getMatrixController().fitToView();
                        }
                    });
                }
            });
        }
    }

    public final String generateRandomName() {
        String nameResult = new String();
        for (int i = 0; i < 10; i++) {
            // Math.random() lies in [0, 1), so each step adds a char code from 97 to 122, a
            // lowercase letter; for example 0.5 gives 110, 'n'. Ten steps give the base name.
            nameResult = nameResult + ((char) ((int) ((Math.random() * 26.0d) + 97.0d)));
        }
        return nameResult;
    }

    public Uri getSavedUri() {
        if (isSaveFinished()) {
            return Uri.fromFile(new File(cacheDir, this.fileName));
        }
        return null;
    }

    public final boolean isSaveFinished() {
        // Also true for a task that never started, because only RUNNING counts as unfinished.
        return this.saveTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    public final void writeBitmapToFile(Bitmap bitmap) {
        new File(cacheDir).mkdirs();
        File file = new File(cacheDir, this.fileName);
        // Written at quality 100 despite the .dat suffix; deleteOnExit removes it only when the VM
        // ends normally, while deleteCachedFiles clears leftover files by suffix.
        BitmapUtils.nativeSaveToJpeg(bitmap, 100, file.getAbsolutePath());
        file.deleteOnExit();
    }

    public void saveAsync(Bitmap bitmap) {
        // An AsyncTask can execute only once, so a started one is replaced. Saves run one after
        // another, so the newest bitmap is the one left in the file.
        if (this.saveTask.getStatus() != AsyncTask.Status.PENDING) {
            this.saveTask = new SaveTask();
        }
        if (bitmap == null) {
            return;
        }
        try {
            // Null-config or recycled bitmaps are skipped silently, so any earlier file stays as
            // it was.
            if (bitmap.getConfig() == null || bitmap.isRecycled()) {
                return;
            }
            // The background thread writes this immutable copy, so later edits to the caller's
            // bitmap, or its recycling, can't affect the save.
            Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
            if (copy == null) {
                return;
            }
            this.saveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Bitmap[]{copy});
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public class SaveTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        public Void doInBackground(Bitmap... params) {
            AppLogger.d("CheckPoint", "Save Run");
            // Runs off the main thread with the single bitmap that saveAsync passed in.
            ImageSaver.this.writeBitmapToFile(params[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            AppLogger.d("CheckPoint", "Save finished.");
            try {
                // isWaiting is cleared before the restore is posted, so the restore takes its
                // direct-load branch once the task has finished.
                if (ImageSaver.this.isWaiting) {
                    ImageSaver.this.isWaiting = false;
                    AppLogger.d("CheckPoint", "after processing");
                    // Posted, so the task counts as finished when the waiting restore runs.
                    ImageSaver.this.host.getContentView().post(ImageSaver.this::restoreSavedBitmap);
                }
                if (ImageSaver.this.progressDialog != null) {
                    ImageSaver.this.progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
