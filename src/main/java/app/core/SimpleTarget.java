package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that hands the loaded resource to onReady and tells onCleared when the load is
 * cleared (no transition is run).
 */
public abstract class SimpleTarget<T> extends CustomTarget<T> {
    public abstract void onReady(T resource, Matcher<? super T> transition);

    public abstract void onCleared(Drawable placeholder);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onReady(resource, null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        onCleared(placeholder);
    }
}
