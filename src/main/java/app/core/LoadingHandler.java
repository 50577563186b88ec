package app.core;

import android.app.Activity;

/** Shows and hides the workflows' loading dialog. */
public interface LoadingHandler {
    void showLoading(Activity activity);

    void hideLoading(Activity activity);
}
