/*
 * Wraps a TopBarLayout so a screen can set its title from a string or a resource id and send taps
 * on its back button to a TitleBarCallback.
 */
package app.core;

import android.app.Activity;

import com.torvavel.photoart.view.TopBarLayout;

/** Binds a screen's {@link TopBarLayout} (found by id) for its title and back button. */
public class TitleBarHelper {
    public final TopBarLayout topBar;

    public TitleBarHelper(TopBarLayout topBar) {
        this.topBar = topBar;
    }

    public static TitleBarHelper bind(Activity activity, int id) {
        // A wrong view type makes the cast throw. An id that is not found gives a null topBar, so
        // later calls throw.
        return new TitleBarHelper((TopBarLayout) activity.findViewById(id));
    }

    public void setTitleRes(int textId) {
        topBar.setTitle(textId);
    }

    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    public void setBackCallback(final TitleBarCallback callback) {
        topBar.setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick() {
                callback.call();
            }
        });
    }
}
