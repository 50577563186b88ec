package app.core;

import android.app.Activity;

/**
 * A rewarded video ad slot. The ad network is not part of this build: nothing loads and no
 * reward is given.
 */
public class RewardAd {
    public final Activity activity;
    public final String slot;
    public final String placement;
    private RewardAdListener listener;

    public RewardAd(Activity activity, String slot, String placement) {
        this.activity = activity;
        this.slot = slot;
        this.placement = placement;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdHelper.refresh();
    }

    public void show() {
        AdHelper.showAd(activity, placement);
    }
}
