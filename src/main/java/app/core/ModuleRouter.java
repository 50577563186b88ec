package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvavel.photoart.imagepicker.ImagePickerActivity;

/**
 * Opens a feature through the photo picker: the picker gets where it was opened from ("is_from")
 * and the bundle for the screen it opens next ("extr_nx_act_bndl"). Also counts the editors that
 * are open.
 */
public class ModuleRouter {
    public static final String EXTRA_FLAG_KEY = "ext_flag_key";
    public static final String EXTRA_FLAG_ONE = "ext_flag_one";
    public static final String EXTRA_FLAG_TWO = "ext_flag_two";
    public static int openEditors;

    public static void launch(Activity from, String source, int requestCode, Bundle bundle) {
        Intent intent = new Intent(from, ImagePickerActivity.class);
        intent.putExtra("is_from", source);
        if (bundle != null) {
            intent.putExtra("extr_nx_act_bndl", bundle);
            intent.putExtra("ad_from", bundle.getInt("ad_from", 0));
        }
        if (requestCode > 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    public static void route(Activity from, String source, Bundle bundle) {
        launch(from, source, 0, bundle);
    }

    public static void open(Activity from, String source, Bundle bundle) {
        launch(from, source, 0, bundle);
    }

    public static void openModule(Activity from, String source, Bundle bundle) {
        launch(from, source, 0, bundle);
    }

    public static void start() {
        openEditors++;
    }

    public static void stop() {
        if (openEditors > 0) {
            openEditors--;
        }
    }
}
