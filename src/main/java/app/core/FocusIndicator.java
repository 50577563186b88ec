package app.core;

import android.view.View;

/** The focus mark of the camera screen: shown centred on the tapped point, hidden after 800 ms. */
public class FocusIndicator {
    private final View view;
    private final Runnable hide;

    public FocusIndicator(View view) {
        this.view = view;
        this.hide = () -> view.setVisibility(View.INVISIBLE);
    }

    public void showAt(float x, float y) {
        if (view == null) {
            return;
        }
        view.setTranslationX(x - view.getWidth() / 2f - view.getLeft());
        view.setTranslationY(y - view.getHeight() / 2f - view.getTop());
        view.setVisibility(View.VISIBLE);
        view.removeCallbacks(hide);
        view.postDelayed(hide, 800);
    }
}
