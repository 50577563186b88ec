package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/** A card of the result page: builds its view once and tells whether it is to be shown. */
public abstract class ResultCard {
    public Activity context;

    public ResultCard(Activity activity) {
        this.context = activity;
    }

    public abstract View createView(LayoutInflater inflater);

    public boolean canShow() {
        return true;
    }

    public boolean isAvailable() {
        return canShow();
    }

    public void destroy() {
    }
}
