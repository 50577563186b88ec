package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point for image loading: hands out an {@link ImageRequestManager} over Glide's request
 * manager for the given context, activity, fragment or view (whose lifecycle the loads follow).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }

    public static ImageRequestManager with(Activity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return new ImageRequestManager(Glide.with(activity));
    }

    public static ImageRequestManager with(Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    public static ImageRequestManager with(View view) {
        return new ImageRequestManager(Glide.with(view));
    }
}
