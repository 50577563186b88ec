package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the fun-face pictures as JPEG files in the app's save folder. A Task saves a picture
 * rendered on another thread and hands its uri to the screen on the main thread.
 */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    /** The saved file's uri, or null when the bitmap could not be written. */
    public static Uri save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppPaths.getDefaultSaveDir());
        dir.mkdirs();
        File file = new File(dir, "FunFace_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return Uri.fromFile(file);
    }

    public interface Listener {
        void onSaved(Uri uri);
    }

    public static class Task {
        private final Activity activity;
        private final Listener listener;

        public Task(Activity activity, Listener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /** Shows the loading state until the picture arrives in save. */
        public void requestBitmap() {
            DialogFactory.showLoading(activity);
        }

        public void save(Bitmap bitmap) {
            final Uri uri = BitmapSaver.save(bitmap);
            activity.runOnUiThread(() -> {
                DialogFactory.hideLoading(activity);
                if (uri == null) {
                    ToastUtil.show(com.smoother.slimming.eyelid.autobeauty.R.string.saved_fail);
                } else {
                    listener.onSaved(uri);
                }
            });
        }
    }
}
