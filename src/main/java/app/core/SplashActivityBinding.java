/*
 * Wraps the root of splash_activity, which inflate creates without a parent and without attaching
 * it anywhere.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;

/** The views of splash_activity. */
public final class SplashActivityBinding {
    public final View root;

    private SplashActivityBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public static SplashActivityBinding inflate(LayoutInflater inflater) {
        return new SplashActivityBinding(inflater.inflate(R.layout.splash_activity, null, false));
    }
}
