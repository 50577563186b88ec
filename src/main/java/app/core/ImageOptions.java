package app.core;

import com.bumptech.glide.request.RequestOptions;

/** The app's Glide request options (cache, placeholder, transforms). */
public class ImageOptions extends RequestOptions {
}
