/*
 * Supplies the workflow dialogs; DialogFactory asks it for the progress dialog that
 * createLoadingDialog returns.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** The workflows' dialogs. */
public interface DialogPresenter {
    void onShow(Context context, boolean autoDismiss);

    void onHide(Context context);

    void onCancel(Context context);

    Dialog createProgressDialog(Activity activity);
}
