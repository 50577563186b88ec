package app.core;

/** Glide transition type of the image loading callbacks. */
public interface ImageTransition<R> extends com.bumptech.glide.request.transition.Transition<R> {
}
