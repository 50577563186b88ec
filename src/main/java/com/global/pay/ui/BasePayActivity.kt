/*
 * Base screen for payment pages: subclasses supply the content view and react to user record
 * changes, while this class styles the window and runs the success sequence. onCreate styles the
 * status bar, sets the view, then starts observing UserVipInfoConfig, so updates reach views that
 * already exist.
 */
package com.global.pay.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.global.pay.common.PayHelper
import com.global.pay.common.UserVipInfoConfig
import app.core.LoginUserInfo
import app.core.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BasePayActivity : AppCompatActivity() {

    var userInfo: LoginUserInfo? = null
        private set

    abstract fun createContentView(): View
    abstract fun onUserInfoUpdated(userInfo: LoginUserInfo?)

    override fun onCreate(savedInstanceState: Bundle?) {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.pay_status_bar)
        }
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        observeUserInfo()
    }

    open fun observeUserInfo() {
        // The observer is tied to this activity's lifecycle; LiveData sends the current record
        // once started, then each update, keeping userInfo in step.
        UserVipInfoConfig.instance.observeLoginUserInfo(this) {
            userInfo = it
            onUserInfoUpdated(it)
        }
    }

    fun paySuccessful() {
        PayHelper.instance.initChannels(this)
        findViewById<Group?>(R.id.group)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(null)
        }
        findViewById<View?>(R.id.close)?.setOnClickListener { finish() }
        findViewById<LottieAnimationView?>(R.id.lottie)?.playAnimation()
        // Close the screen a few seconds after the success animation starts
        lifecycleScope.launch {
            // Tied to lifecycleScope, so the wait is cancelled if the activity is destroyed first,
            // such as through the close button.
            delay(3000)
            finish()
        }
    }
}
