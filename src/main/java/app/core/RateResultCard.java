/*
 * Builds its view through RateHelper only once and checks canShow against the helper's rated
 * state. The rate dialog is created lazily on the first showPopup and dismissed in destroy if it
 * is showing.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.torvavel.photoart.resultpage.rate.RateDialog;

import core.RateHelper;

/**
 * Result-page card asking for a star rating (see {@link RateHelper}); shown until the app has been
 * rated. Its popup is the rate dialog.
 */
public class RateResultCard extends ResultCard {
    public final RateHelper helper;
    public View rootView;
    public RateDialog popup;

    public RateResultCard(Activity activity) {
        super(activity);
        helper = new RateHelper(activity);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Later calls ignore their inflater and return the view built by the first call.
        if (rootView == null) {
            rootView = helper.createView(inflater);
        }
        return rootView;
    }

    @Override
    public boolean canShow() {
        return !helper.isRated();
    }

    public void showPopup() {
        // Skips an activity that is finishing, because showing a dialog window there can fail.
        if (context.isFinishing()) {
            return;
        }
        if (popup == null) {
            popup = new RateDialog(context);
        }
        popup.show();
    }

    public boolean isPopupShown() {
        // True once a popup has ever been created, even if it was dismissed since. It does not
        // tell whether the popup is on screen now.
        return popup != null;
    }

    @Override
    public void destroy() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
