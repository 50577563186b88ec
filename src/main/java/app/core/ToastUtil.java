package app.core;

import android.widget.Toast;

import com.torvavel.photoart.comics.MainApplication;

/**
 * Short toasts of string resources on the application context.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(int resId) {
        Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
