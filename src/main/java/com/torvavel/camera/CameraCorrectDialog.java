/*
 * Dialog that routes clicks from four button ids to listener fields. btn_first and btn_highlight
 * each report BUTTON_POSITIVE to their own listener, btn_second reports BUTTON_NEGATIVE, and
 * btn_cancel cancels and then dismisses. A null listener makes its button do nothing.
 */
package com.torvavel.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.smoother.slimming.eyelid.autobeauty.R;

public class CameraCorrectDialog extends Dialog implements View.OnClickListener, DialogInterface {

  public DialogInterface.OnClickListener firstListener;
  public DialogInterface.OnClickListener secondListener;
  public DialogInterface.OnClickListener highlightListener;

  protected CameraCorrectDialog() {
    super(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_first:
        if (firstListener != null) {
          firstListener.onClick(CameraCorrectDialog.this, BUTTON_POSITIVE);
        }
        return;
      case R.id.btn_second:
        if (secondListener != null) {
          secondListener.onClick(CameraCorrectDialog.this, BUTTON_NEGATIVE);
        }
        return;
      case R.id.btn_cancel:
        // cancel() is the call that reaches any OnCancelListener; the isShowing check skips both
        // calls when the dialog is hidden.
        if (this.isShowing()) {
          this.cancel();
          this.dismiss();
        }
        return;
      case R.id.btn_highlight:
        if (highlightListener != null) {
          highlightListener.onClick(CameraCorrectDialog.this,BUTTON_POSITIVE);
        }
        return;
    }
  }
}
