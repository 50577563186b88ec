/*
 * Binds a list header that opens the comics flow and keeps a pulsing marker on it. Clicking the
 * comics button records a statistic and asks the pay helper for the "comics" entry. Only on
 * success does it launch the photo-taking screen for result, tagged "frm_comics_mkr". Binding
 * drives a repeating scale animation on the marker view through ScaleProperty, so X and Y scale
 * move together. The item holds at most one animator, and binding a different marker view cancels
 * the old one and builds a new one.
 */
package com.torvavel.photoart.comics.model

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.global.pay.common.PayHelper
import com.zalratec.funface.SeTakePhotoActivity
import app.core.ItemHolder
import app.core.ListAdapterBase
import app.core.ResultStatistics

class HeaderComicsItem : ListAdapterBase(), View.OnClickListener {
    private val scaleProperty: Property<View, Float> = ScaleProperty()
    private var markerAnimator: ObjectAnimator? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val headVH = holder as ItemHolder
        headVH.getView<View>(com.smoother.slimming.eyelid.autobeauty.R.id.comics_btn)
            .setOnClickListener(this)
        val marker = headVH.getView<View>(com.smoother.slimming.eyelid.autobeauty.R.id.todo)
        // One animator is kept per marker view and repeats forever, so the marker keeps pulsing
        // while the item is shown; it stops when the view is detached and restarts on attach.
        if (markerAnimator?.target !== marker) {
            markerAnimator?.cancel()
            markerAnimator = createScaleAnimator(marker)
            marker.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Both listeners compare the animator's target with v, so a listener left on
                    // an older marker view ignores an animator now aimed at another view.
                    markerAnimator?.takeIf { it.target === v && !it.isStarted }?.start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    markerAnimator?.takeIf { it.target === v }?.cancel()
                }
            })
        }
        // Covers the first bind and a rebind after a cancel; isStarted stays true while the
        // animator repeats, so a running pulse is not restarted.
        markerAnimator?.takeIf { !it.isStarted }?.start()
    }

    /**
     * Builds the animator but does not start it. Keyframes 1.1, 1.0, 1.1, 1.0 over 1200 ms give
     * two pulses per pass, and REVERSE runs the next pass 1.0, 1.1, 1.0, 1.1, so the scale never
     * jumps between passes.
     */
    fun createScaleAnimator(view: View): ObjectAnimator {
        //定义一个属性动画
        val animator = ObjectAnimator.ofFloat(
            view, scaleProperty, 1.1f, 1.0f, 1.1f, 1.0f
        )
        //设置动画重复次数
        animator.repeatCount = ObjectAnimator.INFINITE
        //设置动画模式 反弹动画 ，也可以是RESTART 重新开始
        animator.repeatMode = ObjectAnimator.REVERSE
        //设置动画时长
        animator.duration = 1200
        //设置动画插值器 均衡变化
        animator.interpolator = LinearInterpolator()
        return animator
    }

    override fun onClick(view: View?) {
        ResultStatistics.onComicsClick()
        view?.let {
            val context = it.context
            if (context != null) {
                // The photo screen opens only when the callback reports success; a failed payment
                // does nothing more, while the click statistic is recorded either way.
                PayHelper.getLazyInstance().payWithCallback(
                    context, "comics"
                ) { success ->
                    if (success) {
                        val bundle = Bundle()
                        SeTakePhotoActivity.launchForResult(
                            context, "frm_comics_mkr", bundle
                        )
                    }
                }
            }
        }
    }
}
