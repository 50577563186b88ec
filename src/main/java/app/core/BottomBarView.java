package app.core;

import android.content.Context;
import android.widget.LinearLayout;

/** The bar laid over the main image's area while cropping; reset() empties it. */
public class BottomBarView extends LinearLayout {
    public final boolean alternateIcons;
    public final ImageEditorController controller;

    public BottomBarView(Context context, boolean alternateIcons, ImageEditorController controller) {
        super(context);
        this.alternateIcons = alternateIcons;
        this.controller = controller;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void reset() {
        removeAllViews();
    }
}
