package app.core;

import android.content.Context;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.util.ToastUtils;

/**
 * Out-of-memory handling of the editor: frees what the collector can take back and tells the user.
 */
public class BitmapRecycler {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Called where a bitmap could not be allocated; the editor keeps its current image. */
    public static void recycle(ImageEditorController controller) {
        System.gc();
    }

    public static void release(ImageEditorController controller) {
        recycle(controller);
    }

    public static void onOutOfMemory(ImageEditorController controller) {
        recycle(controller);
        if (appContext != null) {
            ToastUtils.showShortResource(R.string.oom);
        }
    }
}
