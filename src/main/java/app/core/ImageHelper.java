package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.torvavel.photoart.imagepicker.OldImagePickerActivity;

/** Holds the photo last picked in the old picker and hands a pick on to the picker's routing. */
public final class ImageHelper {
    private static final ImageHelper INSTANCE = new ImageHelper();
    private Uri selectedUri;

    private ImageHelper() {
    }

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public void selectImage(Activity activity, Uri uri) {
        selectedUri = uri;
        if (activity instanceof OldImagePickerActivity && uri != null) {
            ((OldImagePickerActivity) activity).onImageSelected(new ImageItem(-1, uri.getPath(), 0, 0));
        }
    }

    public void clear(Context context) {
        selectedUri = null;
    }

    public void clearStatus(Context context) {
        clear(context);
    }
}
