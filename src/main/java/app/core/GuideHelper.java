/*
 * Shows a one-button dialog whose message is picked from TEXTS, using type as the index.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.smoother.slimming.eyelid.autobeauty.R;

/** Shows how a tool is used: 0 mosaic and graffiti, 1 beautify sliders, 2 water reflection. */
public class GuideHelper {
    public static final int[] TEXTS = {R.string.d_guide_draw, R.string.d_guide_beautify, R.string.d_guide_water};

    public void show(Activity activity, int type) {
        // Nothing is shown for a null or finishing activity, or for a type outside 0..2.
        if (activity == null || activity.isFinishing() || type < 0 || type >= TEXTS.length) {
            return;
        }
        // The OK button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(TEXTS[type])
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
