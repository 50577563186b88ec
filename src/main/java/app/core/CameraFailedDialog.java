/*
 * Shows a one-button alert saying the camera failed to start, and forwards dismiss and cancel
 * events to callbacks that newInstance stores in static fields. The callbacks fire before the base
 * class handles the event, and they are cleared in onDestroy.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smoother.slimming.eyelid.autobeauty.R;

public class CameraFailedDialog extends BaseAlertDialog {
    /**
     * Static, so each newInstance call replaces the callbacks held by any dialog already created.
     * They are cleared when the dialog is destroyed.
     */
    public static DismissCallback dismissCallback;
    public static CancelCallback cancelCallback;

    /**
     * 创建相机启动失败的提示弹窗
     * @param dismissCallback 弹窗关闭时的回调
     * @param cancelCallback 弹窗取消时的回调
     */
    public static CameraFailedDialog newInstance(DismissCallback dismissCallback, CancelCallback cancelCallback) {
        CameraFailedDialog.dismissCallback = dismissCallback;
        CameraFailedDialog.cancelCallback = cancelCallback;
        return new CameraFailedDialog();
    }

    @Override
    public void dismissDialog() {
        // Either callback may be null; the base dismissal still runs.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        super.dismissDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelCallback != null) {
            cancelCallback.onCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        dismissCallback = null;
        cancelCallback = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Message and button text are set only after the base class has built the view.
        setMessage(R.string.camera_failed, 1);
        setButtonText(R.string.camera_failed_acknowledged);
        return view;
    }
}
