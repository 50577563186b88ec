package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;

/** A photo thumbnail of the old picker: the selected-strip card, loaded on the calling thread. */
public class ImageItemView extends SelectedPhotoView {
    public ImageItemView(Context context, LayoutInflater inflater, Handler handler) {
        super(context, inflater, handler);
    }

    public boolean loadImage(Uri uri) {
        return loadImageSync(uri);
    }
}
