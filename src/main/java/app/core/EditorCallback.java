package app.core;

import android.app.Activity;
import android.net.Uri;
import android.widget.RelativeLayout;

/**
 * What the photo editor asks of the screen that opened it (see DialogFactory.openEditor).
 */
public interface EditorCallback {
    /** Whether the editor may go on (leave) while it is loading or saving. */
    boolean canContinue(boolean isLoading, boolean isSaving);

    /** Back pressed in the editor; true lets the editor close itself. */
    boolean onExitRequested(Activity activity);

    void onBannerRefresh();

    void onCameraRequested();

    void onBannerLayout(RelativeLayout layout);

    /** status 0 means saved to resultUri. */
    void onResult(Activity activity, int status, Uri resultUri);
}
