package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request manager over Glide's: loads follow the lifecycle that ImageLoader.with was
 * given; options set here apply to every later load of this manager.
 */
public class ImageRequestManager {
    public final RequestManager requestManager;

    public ImageRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return requestManager.load(model);
    }

    public RequestBuilder<Drawable> newRequest() {
        return requestManager.asDrawable();
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return requestManager.asBitmap();
    }

    /** Adds the options to this manager's defaults. */
    public ImageRequestManager applyOptions(RequestOptions options) {
        requestManager.applyDefaultRequestOptions(options);
        return this;
    }

    public ImageRequestManager apply(RequestOptions options) {
        return applyOptions(options);
    }

    /** Replaces this manager's defaults with the options. */
    public ImageRequestManager setDefaultOptions(RequestOptions options) {
        requestManager.setDefaultRequestOptions(options);
        return this;
    }
}
