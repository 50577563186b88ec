/*
 * Gathers layout resource ids from the app's generated R class under fixed names, so the gallery
 * adapter, makeup guide and fun-face screens can read them from one class.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Layout resource ids read by the gallery adapter, the makeup guide and the fun-face screens.
 */
public final class LayoutIds {
    /**
     * Each constant is copied from R, so deleting or renaming a layout file breaks compilation
     * here, not at the caller.
     */
    public static final int galleryItem = R.layout.bottom_gallery_item;
    public static final int FUNCTION_GUIDE = R.layout.function_guide_adjust;
    public static final int activity_take_photo = R.layout.activity_take_photo;
    public static final int activity_editor_photo = R.layout.activity_editor_photo;
    public static final int activity_old_age_result = R.layout.activity_old_age_result;
    public static final int activity_emotion_maker = R.layout.activity_emotion_maker;
    public static final int activity_face_crop = R.layout.activity_face_crop;
    public static final int activity_ff_result = R.layout.activity_ff_result;
    public static final int activity_fb_edit = R.layout.activity_fb_edit;

    /**
     * Constants only; the private constructor prevents instances.
     */
    private LayoutIds() {
    }
}
