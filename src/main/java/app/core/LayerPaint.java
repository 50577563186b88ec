package app.core;

import com.airbnb.lottie.animation.LPaint;

/** Paint of an animation layer: Lottie's LPaint. */
public class LayerPaint extends LPaint {
    public LayerPaint(int flags) {
        super(flags);
    }
}
