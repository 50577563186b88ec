/*
 * Gathers drawable resource ids as int constants so code reaches the images through one class
 * rather than through R directly, plus four size steps. The class holds no state and can't be
 * instantiated.
 */
package app.core;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * Drawable ids read by the makeup effects, the fun-face screens and the widgets; SIZE_* are the
 * handle size steps of the makeup adjust points.
 */
public final class DrawableIds {
    /**
     * The size steps run from 1 to 4 in increasing order, so a larger value means a larger step,
     * and code comparing them can rely on that order.
     */
    public static final int SIZE_SMALL = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;
    public static final int SIZE_XLARGE = 4;

    /**
     * Points at the same drawable as DrawableRes.thumb_default, so changing that resource changes
     * both.
     */
    public static final int DEFAULT_THUMB = R.drawable.icon_seekbar_thumb_normal;
    public static final int FACE_FOUND_ANIM = R.drawable.e_face_found_anim;
    public static final int FACE_SEARCH_ANIM = R.drawable.e_face_search_anim;
    public static final int faceToast = R.drawable.e_face_toast;
    public static final int guideFace = R.drawable.e_guide_face;
    public static final int ic_home = R.drawable.e_ic_home;
    public static final int placeholder = R.drawable.image_placeholder;
    public static final int placeholderSelected = R.drawable.img_filters_selected;
    public static final int itemBackground = R.drawable.album_item_normal_bg;
    public static final int itemBackgroundSelected = R.drawable.album_item_select_bg;
    public static final int optionBeautify = R.drawable.e_option_beautify;
    public static final int optionGraffiti = R.drawable.e_option_graffiti;
    public static final int optionEdit = R.drawable.e_option_edit;
    public static final int optionSticker = R.drawable.e_option_sticker;

    /**
     * Field names follow the resource names minus the e_tex_ prefix, e.g. eyeOver is
     * R.drawable.e_tex_eye_over and cheekSpotMul is R.drawable.e_tex_cheek_spot_mul.
     */
    public static final int eyeOver = R.drawable.e_tex_eye_over;
    public static final int eyeMul = R.drawable.e_tex_eye_mul;
    public static final int eyeCb = R.drawable.e_tex_eye_cb;
    public static final int foreheadOver = R.drawable.e_tex_forehead_over;
    public static final int mouthOver = R.drawable.e_tex_mouth_over;
    public static final int mouthCb = R.drawable.e_tex_mouth_cb;
    public static final int decreeOver = R.drawable.e_tex_decree_over;
    public static final int decreeCb = R.drawable.e_tex_decree_cb;
    public static final int cheekOver = R.drawable.e_tex_cheek_over;
    public static final int brownCb = R.drawable.e_tex_brown_cb;
    public static final int brownOver = R.drawable.e_tex_brown_over;
    public static final int eyeDownCb = R.drawable.e_tex_eye_down_cb;
    public static final int eyeDownOver = R.drawable.e_tex_eye_down_over;
    public static final int cheekSpotCb = R.drawable.e_tex_cheek_spot_cb;
    public static final int cheekSpotMul = R.drawable.e_tex_cheek_spot_mul;

    /**
     * The private constructor keeps the class a plain holder of constants.
     */
    private DrawableIds() {
    }
}
