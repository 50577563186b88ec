package app.core;

/** Events of a RewardAd. */
public interface RewardAdListener {
    default void onRewarded() {
    }

    default void onClosed() {
    }
}
