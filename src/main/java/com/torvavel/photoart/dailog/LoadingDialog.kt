/*
 * Shows a transparent, undimmed loading dialog whose spinner view rotates from window attach until
 * detach. show() skips finishing or destroyed activities, swallows errors from the window and
 * posts a 30-second auto-dismiss, which dismiss() removes again. Back presses close it only while
 * backEnabled is true, and then notify BackPressListener.
 */
package com.torvavel.photoart.dailog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.smoother.slimming.eyelid.autobeauty.R
import app.core.LoadingDialogBinding

class LoadingDialog(context: Context) : Dialog(context, R.style.Theme_CustomDialog) {

    private var backEnabled = true
    /**
     * Lazy so inflation uses the dialog's own layoutInflater; the init block is its first use.
     */
    private val viewBinding by lazy { LoadingDialogBinding.inflate(layoutInflater) }
    private val handler by lazy { Handler() }
    private val loadingAnim by lazy {
        AnimationUtils.loadAnimation(
            context, R.anim.loading_anim
        ).apply {
            interpolator = LinearInterpolator()
        }
    }

    /**
     * A single shared instance, so removeCallbacks in dismiss can drop exactly the runnable posted
     * by show.
     */
    private val dismissRunnable = Runnable { dismiss() }

    var backPressListener: BackPressListener? = null

    init {
        setContentView(viewBinding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        window?.attributes?.dimAmount = 0.0f
    }

    override fun dismiss() {
        super.dismiss()
        handler.removeCallbacks(dismissRunnable)
    }

    fun setBackEnabled(enabled: Boolean) {
        backEnabled = enabled
    }

    fun startLoadingAnim(view: View) {
        view.startAnimation(loadingAnim)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingAnim(viewBinding.loadingPre)
    }

    override fun onBackPressed() {
        if (backEnabled) {
            super.onBackPressed()
            // The listener runs only after the dialog has handled back itself, and never while
            // back is disabled.
            backPressListener?.onCancelled()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewBinding.loadingPre.clearAnimation()
    }

    override fun show() {
        (context as? Activity)?.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) {
                // Returning here also skips posting the auto-dismiss, so nothing is scheduled for
                // a dialog that never showed.
                return
            }
        }
        try {
            super.show()
        } catch (ignored: Throwable) {}

        // Safety net: close the dialog automatically after 30 seconds
        handler.postDelayed(dismissRunnable, 30_000)
    }

    interface BackPressListener {
        fun onCancelled()
    }
}
