/*
 * Shows a modal progress dialog with two dots that swing in opposite directions while it is
 * loading, and replaces them with a success or error icon once a result is known. Callers set
 * state, titleRes and textRes first, through the static factories or showErrorAndDismiss;
 * applyState copies them onto the views, but only after onCreate has inflated the layout and set
 * ready. Dismissing stops the dot animation and drops every pending main-thread callback.
 * finishSuccess and the delayed error path call the Callback after the dialog is dismissed. When
 * cancelOnTouch is set, a touch or the back key during loading opens a confirmation whose positive
 * button cancels the dialog.
 */
package com.torvavel.photoart.comics;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.photoart.dailog.MotuAlertDialog;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.LogUtil;
import app.core.ScreenUtils;

public class MotuProgressDialog extends Dialog {

    public interface Callback {
        void onSuccess();
        void onFailure();
    }
    /**
     * State codes held in state. applyState picks the visible views from the code, and cancel,
     * touch and back-key handling act only while it is STATE_LOADING.
     */
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_FAIL = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CANCEL = 3;

    /**
     * Set to true in onCreate after the views are looked up. applyState returns early while this
     * is false, so state or texts set before show() take effect only when onCreate calls
     * applyState.
     */
    public boolean ready = false;
    public int state = STATE_LOADING;
    public int titleRes;
    public int textRes;
    public boolean cancelOnTouch;
    public Callback callback;
    /**
     * Created in onCreate and set to null by dismiss, so it exists only between the dialog's
     * creation and its dismissal.
     */
    public Handler mainHandler;

    public View rootView;
    public ImageView statusIcon;
    public ViewGroup animLayout;
    public ImageView dotOne;
    public ImageView dotTwo;
    public TextView titleView;
    public TextView textView;

    public AnimatorSet dotAnimator;

    public MotuAlertDialog cancelConfirmDialog;
    /**
     * Milliseconds the error state stays on screen before showErrorAndDismiss closes the dialog;
     * every factory sets it to 2000.
     */
    public int delayMs;
    public MotuProgressDialog(Context context) {
        super(context, R.style.Dialog_loading);
    }

    /**
     * Builds a loading dialog without showing it. A title of 0 hides the title view, the text is
     * the common loading string and the error delay is 2000 ms.
     */
    public static MotuProgressDialog createLoading(Context context) {
        MotuProgressDialog dialog = new MotuProgressDialog(context);
        dialog.cancelOnTouch = false;
        dialog.setTexts(0, R.string.common_loading);
        dialog.delayMs = 2000;
        return dialog;
    }

    /**
     * Same setup as createLoading, but with the caller's title and text resources, and the dialog
     * is shown at once; passing 0 for either hides that view.
     */
    public static MotuProgressDialog showWithText(Context context, int title, int text) {
        MotuProgressDialog dialog = new MotuProgressDialog(context);
        dialog.cancelOnTouch = false;
        dialog.setTexts(title, text);
        dialog.delayMs = 2000;

        dialog.show();
        return dialog;
    }

    public static MotuProgressDialog showLoading(Context context) {
        MotuProgressDialog dialog = new MotuProgressDialog(context);
        dialog.cancelOnTouch = false;
        dialog.setTexts(0, R.string.common_loading);
        dialog.delayMs = 2000;

        dialog.show();
        return dialog;
    }

    // 显示失败状态，延时后关闭对话框
    public void showErrorAndDismiss(int title, int text) {
        // The icon changes at once through applyState. The delayed close uses the mainHandler
        // created in onCreate, so this must be called only after the dialog has been shown.
        state = STATE_FAIL;
        setTexts(title, text);
        applyState();

        // With delayMs at 2000, the dialog stays on the error icon for two seconds, then dismisses
        // and reports onFailure. If dismiss runs earlier, it removes this runnable and onFailure
        // is never delivered.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, delayMs);
    }

    @Override
    public void cancel() {
        // Cancelling works only while loading, so a result that is already on screen is not cut
        // short; no callback is called on cancel.
        if (state == STATE_LOADING) {
            state = STATE_CANCEL;
            dismiss();
        }
    }

    // 成功状态，直接关闭对话框
    public void finishSuccess() {
        // dismiss runs right after the state is set, so the success icon is never drawn; onSuccess
        // fires after the dialog is closed.
        state = STATE_SUCCESS;
        dismiss();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void dismiss() {
        // The dot animator repeats forever, so it is stopped before the window goes away.
        stopDotAnimation();
        if (mainHandler != null) {
            // Passing null removes every pending runnable, including the delayed close from
            // showErrorAndDismiss. Setting the field to null makes a second dismiss skip this
            // block.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        try {
            // Any IllegalArgumentException from removing the window is swallowed rather than
            // passed to the caller.
            super.dismiss();
        } catch (IllegalArgumentException ignored) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is consumed by returning true, so nothing inside the dialog reacts to touch;
        // the only effect is the cancel prompt when it is enabled during loading.
        if (cancelOnTouch && state == STATE_LOADING) {
            showCancelConfirm();
        }
        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setTexts(int title, int text) {
        this.titleRes = title;
        this.textRes = text;
    }

    public final void showCancelConfirm() {
        // A new prompt is built only if none exists or the last one is no longer showing, so
        // repeated touches do not stack prompts.
        if (cancelConfirmDialog == null || !cancelConfirmDialog.isShowing()) {
            cancelConfirmDialog = new MotuAlertDialog(getContext())
                    .setMessage(R.string.if_save_net_cancel)
                    .setPositiveButton(R.string.setting_image_save_yes, new MotuAlertDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            // Goes through cancel, which dismisses only if the dialog is still
                            // loading when the user confirms; the negative button has no listener.
                            MotuProgressDialog.this.cancel();
                        }
                    }).setNegativeButton(R.string.setting_image_save_no, null);
            cancelConfirmDialog.show();
        }
    }

    public final void startDotAnimation() {
        // Skips the work if the set is already running, since applyState posts a start each time
        // it shows the loading state.
        if (dotAnimator == null || !dotAnimator.isStarted()) {
            dotAnimator = new AnimatorSet();
            // Largest shift that keeps a dot inside the padded root. For example, a root 300 px
            // wide with 20 px padding on each side and a 20 px dot gives (300-40)/2 - 10 = 120.
            int maxDist = (rootView.getWidth()
                    - rootView.getPaddingLeft() - rootView.getPaddingRight()) / 2
                    - dotOne.getWidth() / 2;

            int exceptDist = ScreenUtils.dpToPx(getContext(), 15);
            // The smaller of 15 dp and maxDist; at a density of 2, 15 dp is 30 px, so the 120 px
            // example moves each dot by 30.
            int animDist = exceptDist > maxDist ? maxDist : exceptDist;
            LogUtil.d("xxn", "animDist:" + animDist);

            // The two dots mirror each other across [-animDist, animDist], taking 400 ms per sweep
            // and reversing forever; play().with() starts them together.
            ObjectAnimator animOne = ObjectAnimator.ofFloat(dotOne, "translationX", -animDist, animDist);
            animOne.setDuration(400);
            animOne.setRepeatCount(ValueAnimator.INFINITE);
            animOne.setRepeatMode(ValueAnimator.REVERSE);

            ObjectAnimator animTwo = ObjectAnimator.ofFloat(dotTwo, "translationX", animDist, -animDist);
            animTwo.setDuration(400);
            animTwo.setRepeatCount(ValueAnimator.INFINITE);
            animTwo.setRepeatMode(ValueAnimator.REVERSE);

            dotAnimator.play(animOne).with(animTwo);
            dotAnimator.start();
        }
    }

    public final void stopDotAnimation() {
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
    }

    public final void applyState() {
        if (!ready) {
            return;
        }

        switch (state) {
            case STATE_SUCCESS:
                animLayout.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
                break;
            case STATE_FAIL:
                animLayout.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
                break;
            case STATE_LOADING:
                animLayout.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                // Posted to rootView so it runs after layout, when the getWidth values that
                // maxDist depends on are set.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        startDotAnimation();
                    }
                });
                break;
            case STATE_CANCEL:
                // Cancel only stops the dots and leaves the views as they are.
                stopDotAnimation();
                break;
        }

        // A resource id of 0 means no text and hides the view. The title is set inside a try, so a
        // failure hides the title instead of crashing; the text view has no such guard.
        if (titleRes == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            try {
                titleView.setText(titleRes);
            } catch (Exception e) {
                e.printStackTrace();
                titleView.setVisibility(View.GONE);
            }
        }

        if (textRes == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textRes);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the main looper, so the delayed error close runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.motu_progress_dialog);
        rootView = findViewById(R.id.root);
        animLayout = findViewById(R.id.rlayout_anim);
        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        dotOne = findViewById(R.id.imv_dot_one);
        dotTwo = findViewById(R.id.imv_dot_two);
        statusIcon = findViewById(R.id.imv_status);

        // Set only after every view is found, so applyState never touches a view that has not been
        // looked up.
        ready = true;
        applyState();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDetachedFromWindow() {
        stopDotAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during loading only opens the prompt; returning false in every case leaves the key
        // to the default handling.
        if (cancelOnTouch && state == STATE_LOADING && keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelConfirm();
        }
        return false;
    }
}
