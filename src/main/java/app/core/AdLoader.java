package app.core;

import android.app.Activity;

/**
 * An ad slot of the fun-face screens. The ad network is not part of this build: nothing loads,
 * so show() has nothing to show.
 */
public class AdLoader {
    public final Activity activity;
    public final String slot;
    public final String placement;
    private AdListener listener;

    public AdLoader(Activity activity, String slot, String placement) {
        this.activity = activity;
        this.slot = slot;
        this.placement = placement;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void preload() {
        AdHelper.refresh();
    }

    public void show() {
        AdHelper.showAd(activity, placement);
    }
}
