package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.smoother.slimming.eyelid.autobeauty.R;

/** A picked photo's thumbnail card with a close button, shown in the picker's selected strip. */
public class SelectedPhotoView extends FrameLayout {
    public final Handler handler;
    private final ImageView imageView;
    private final TextView closeView;
    private Uri uri;

    public SelectedPhotoView(Context context, LayoutInflater inflater, Handler handler) {
        super(context);
        this.handler = handler;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new TextView(context);
        closeView.setText(R.string.picker_remove);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public Uri getUri() {
        return uri;
    }

    /** Loads the thumbnail through Glide; the listener hears whether it loaded. */
    public void loadImage(Uri uri, RequestListener<Bitmap> listener) {
        this.uri = uri;
        // The card joins its strip only once loaded, so the size comes from the strip's cell size.
        int size = Math.max(1, getResources().getDimensionPixelSize(R.dimen.jigsawSelectedWidth));
        ImageLoader.with(getContext()).asBitmap().load(uri).override(size, size).listener(listener).into(imageView);
    }

    /** Loads the thumbnail on the calling (background) thread; false when it can't be read. */
    public boolean loadImageSync(Uri uri) {
        this.uri = uri;
        try {
            int size = Math.max(1, getResources().getDimensionPixelSize(R.dimen.jigsawSelectedWidth));
            Bitmap bitmap = ImageLoader.with(getContext()).asBitmap().load(uri).submit(size, size).get();
            if (bitmap == null) {
                return false;
            }
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
