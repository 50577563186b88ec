/*
 * Each method passes its call unchanged to the one app dialog built in the constructor.
 */
package com.teldato.resstore.ui.dlg;

import android.content.Context;
import android.content.DialogInterface;

/** The loading dialog under the store's name: the app's LoadingDialog does the work. */
public class LoadingDialog {
    /**
     * The fully qualified name tells the app's dialog apart from this class, which has the same
     * simple name.
     */
    private final com.torvavel.photoart.dailog.LoadingDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new com.torvavel.photoart.dailog.LoadingDialog(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }
}
