package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target whose callers override one of the two onResourceReady forms below; the loaded
 * resource goes to both (the one not overridden does nothing).
 */
public abstract class ImageTarget<T> extends CustomTarget<T> {
    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceReady(resource, (ImageTransition<? super T>) null);
        onResourceReady(resource, (Matcher<? super T>) null);
    }

    public void onResourceReady(T resource, ImageTransition<? super T> transition) {
    }

    public void onResourceReady(T resource, Matcher<? super T> matcher) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
