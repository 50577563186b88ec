/*
 * A guidance dialog for permissions, configured through its Builder. build() derives dialogType
 * from the button text: "gd_dlg" for the go-to-settings button, "dnd_dlg" otherwise. The
 * constructor copies the builder's values and inflates the layout, and onCreate attaches it, sets
 * the width and wires the button and back key. show() registers a receiver for system-dialog-close
 * broadcasts and dismiss() unregisters it. Showing, the button, the back key and the home or
 * recents keys each log a "cpr" event with act, dlg_type, type and, for closes, rst.
 */
package com.torvavel.photoart.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限设置弹窗
 */
public class PermissionSettingDialog extends Dialog {

    public Context context;
    public View view;

    /**
     * Non-null only between show() and dismiss(), registered on the builder's context.
     */
    public BroadcastReceiver closeReceiver;

    /**
     * Window width in pixels, 90% of the display width as computed by the builder.
     */
    public int width;
    public String message;
    /**
     * Applied only to touch-outside cancelling.
     */
    public boolean cancelable;

    public TextView contentView;
    public TextView saveButton;

    public int buttonTextRes;
    public OnConfirmListener callback;

    public String type;
    /**
     * "gd_dlg" or "dnd_dlg" as set by build(); sent with every analytics event.
     */
    public String dialogType;

    public PermissionSettingDialog(Builder builder, int styleRes) {
        super(builder.context, styleRes);
        this.context = builder.context;
        this.cancelable = builder.cancelable;
        this.width = builder.width;
        this.message = builder.message;
        // Inflated here but attached only in onCreate, so the views are not set up before the
        // first show().
        view = View.inflate(context, R.layout.permission_setting_dialog, null);
        this.buttonTextRes = builder.buttonTextRes;
        this.callback = builder.callback;
        this.type = builder.type;
        this.dialogType = builder.dialogType;
    }

    /**
     * Must run after setContentView, as onCreate does, since it looks up views in the inflated
     * layout.
     */
    public void initViews() {
        contentView = view.findViewById(R.id.permission_dialog_content);
        contentView.setText(message);

        saveButton = view.findViewById(R.id.permission_dialog_save);
        saveButton.setText(buttonTextRes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the event is logged. The dialog does not dismiss
                // itself; the listeners from PermissionBaseActivity do that.
                callback.onConfirm();
                // 上报关闭事件
                try {
                    Analytics2.setContext(getContext());
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("act", "cl_dlg");
                    paramObj.put("dlg_type", dialogType);
                    paramObj.put("type", type);
                    paramObj.put("rst", "btn");
                    Analytics2.logEvent("cpr", paramObj);
                } catch (JSONException e) {
                }

            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on the first key-up of a back press means one dismissal and one
                // event per press.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    // 上报关闭事件
                    try {
                        Analytics2.setContext(getContext());
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("act", "cl_dlg");
                        paramObj.put("dlg_type", dialogType);
                        paramObj.put("type", type);
                        paramObj.put("rst", "back");
                        Analytics2.logEvent("cpr", paramObj);
                    } catch (JSONException e) {
                    }


                }
                // Returning false leaves the key to the dialog's default handling as well.
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The receiver is unregistered once and then cleared, so a repeated dismiss does not
        // unregister it again.
        if (null != closeReceiver) {
            context.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    public final void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
        // The cancelable flag only controls touches outside the window.
        setCanceledOnTouchOutside(cancelable);
    }

    public final void registerCloseReceiver() {
        // Guards against registering a second receiver when show() is called again.
        if (null != closeReceiver)
            return;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeReceiver = new CloseReceiver();
        context.registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Layout and view wiring come after setContentView, since the window and views exist only
        // from then on.
        applyWindowLayout();
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show(), which creates the dialog on its first call.
        registerCloseReceiver();
        try {
            Analytics2.setContext(getContext());
            JSONObject paramObj = new JSONObject();
            paramObj.put("act", "sh_dlg");
            paramObj.put("dlg_type", dialogType);
            paramObj.put("type", type);
            Analytics2.logEvent("cpr", paramObj);
        } catch (JSONException e) {

        }
    }

    /**
     * 弹窗builder
     */
    public static class Builder {
        public OnConfirmListener callback;
        /**
         * Group tag for analytics; the permission activity overrides it for every dialog it
         * builds.
         */
        public String type = "common";
        /**
         * Always overwritten by build(), so this initial value is never logged.
         */
        public String dialogType = "gd_dlg";
        public Context context;
        public boolean cancelable = true;
        public int width;
        public String message;
        public int iconRes = R.drawable.permission_storage;
        public int buttonTextRes = R.string.permission_dialog_btn_ok;
        public int styleRes = R.style.PermissionSettingDialog;

        /**
         * The context must be an Activity, or the cast throws ClassCastException. Example: a
         * 1080-pixel-wide display gives a width of 972.
         */
        public Builder(Context context) {
            this.context = context;
            width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        }

        public PermissionSettingDialog build() {
            // The button text alone decides the analytics dialog type.
            if (buttonTextRes == R.string.permission_dialog_btn_goto) {
                dialogType = "gd_dlg";
            } else {
                dialogType = "dnd_dlg";
            }
            return new PermissionSettingDialog(this, styleRes);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * A null id keeps the current icon.
         */
        public Builder setIconRes(Integer redId) {
            if (null != redId)
                this.iconRes = redId;
            return this;
        }

        public Builder setCallback(OnConfirmListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setButtonTextRes(int buttonTextRed) {
            this.buttonTextRes = buttonTextRed;
            return this;
        }
    }

    /**
     * 接收关闭广播的receiver
     */
    public class CloseReceiver extends BroadcastReceiver {

        /**
         * Logs an event only; it does not dismiss the dialog.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" and "recentapps" reasons are logged, both with rst "home".
                if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                    // 上报关闭事件
                    try {
                        Analytics2.setContext(getContext());
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("act", "cl_dlg");
                        paramObj.put("dlg_type", dialogType);
                        paramObj.put("type", type);
                        paramObj.put("rst", "home");
                        Analytics2.logEvent("cpr", paramObj);
                    } catch (JSONException e) {

                    }

                }
            }
        }
    }

    /**
     * Called when the dialog's button is tapped.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
