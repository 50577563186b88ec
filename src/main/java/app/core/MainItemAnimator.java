package app.core;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Home's list animator: changes swap in place, with no cross-fade. */
public class MainItemAnimator extends DefaultItemAnimator {
    public MainItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
