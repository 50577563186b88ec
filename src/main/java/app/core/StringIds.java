/*
 * Collects R.string ids under the names that the makeup and fun-face code reads: titles and toasts
 * of single effects, hints, permission and save messages, and option labels. It holds only
 * constants, and the private constructor prevents instances.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * String resource ids read by the makeup effects and the fun-face screens.
 */
public final class StringIds {
    public static final int app_name = R.string.app_name;
    public static final int autoLabel = R.string.g_auto_label;
    public static final int teethWhiteTitle = R.string.g_teeth_white_title;
    public static final int teethWhiteToast = R.string.g_teeth_white_toast;
    public static final int darkCircleTitle = R.string.g_dark_circle_title;
    public static final int darkCircleToast = R.string.g_dark_circle_toast;
    public static final int thinFaceTitle = R.string.g_thin_face_title;
    public static final int outOfMemory = R.string.g_out_of_memory;
    /**
     * The upper-case names are plain aliases like the others: each one holds a single string id.
     */
    public static final int MAKEUP_ADJUST_TITLE = R.string.g_makeup_adjust_title;
    public static final int COMPARE_HINT = R.string.g_compare_hint;
    public static final int DEFAULT_HINT = R.string.g_default_hint;
    public static final int EYE_DETECT_FAIL = R.string.g_eye_detect_fail;
    public static final int no_camera_permission = R.string.g_no_camera_permission;
    public static final int no_storage_permission = R.string.g_no_storage_permission;
    public static final int already_saved = R.string.g_already_saved;
    public static final int video_not_ready = R.string.g_video_not_ready;
    public static final int option_edit = R.string.g_option_edit;
    public static final int option_sticker = R.string.g_option_sticker;
    public static final int option_beautify = R.string.g_option_beautify;
    public static final int option_graffiti = R.string.g_option_graffiti;

    /**
     * Private, so the class is reached only through its static fields.
     */
    private StringIds() {
    }
}
