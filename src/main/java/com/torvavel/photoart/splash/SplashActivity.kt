/*
 * Entry screen routed as "/main/splash" that waits for privacy consent, runs app initialisation,
 * then after a 2-second delay either finishes or routes to "/main/home". Without stored consent
 * the ConcealDialog is shown first, and the rest runs only once it is dismissed. The homeStarted
 * flag lets the transition happen once, and back presses are ignored for the whole wait.
 */
package com.torvavel.photoart.splash

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.base.compact.report.NewReporterHelper
import com.torvavel.photoart.comics.BaseActivity
import com.torvavel.photoart.comics.MainApplication
import com.torvavel.photoart.view.ConcealDialog
import com.global.pay.common.PayHelper
import app.core.AppPrefs
import app.core.PageRouter
import app.core.SplashActivityBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

@Route(path = "/main/splash")
class SplashActivity : BaseActivity() {

    override fun getPageName(): String = "splash"

    private lateinit var binding: SplashActivityBinding
    private var homeStarted = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        checkPrivacyAndStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Empty body swallows back, so the splash cannot be left while it waits.
     */
    override fun onBackPressed() {}

    private fun checkPrivacyAndStart() {
        if (!AppPrefs.isConfirmConceal()) {
            val dialog = ConcealDialog(this)
            dialog.show()
            // Set after show(); any dismissal, not only a confirmation, goes on to initialisation.
            dialog.setOnDismissListener {
                initAndDelayHome()
            }
        } else {
            initAndDelayHome()
        }
    }

    private fun initAndDelayHome() {
        //初始化
        MainApplication.getInstance().startInitIfNeeded()
        PayHelper.getLazyInstance().initChannels(this)
        NewReporterHelper.destroyReporters(this)
        //延迟
        scheduleStartHome(2000)
    }

    private fun scheduleStartHome(duration: Long) {
        // lifecycleScope cancels the delay if the activity is destroyed first, so startHome never
        // runs on a destroyed activity.
        lifecycleScope.launch {
            delay(duration)
            startHome()
        }
    }

    private fun startHome() {
        if (homeStarted) {
            return
        }
        homeStarted = true
        // A splash launched with from="main" only closes, instead of opening the home page again.
        if ("main" == intent.getStringExtra("from")) {
            finish()
        } else {
            navigateToHome()
        }
    }

    private fun navigateToHome() {
        // Local copy of the inherited fromPage; "spa" is sent when it is null.
        val fromPage = fromPage
        PageRouter.getInstance().build("/main/home").withString("from_page", fromPage ?: "spa")
            .navigation(this, object : NavCallback() {
                override fun onArrival(
                    postcard: Postcard
                ) {
                    // Finishing only on arrival keeps the splash on screen until the home page has
                    // been reached.
                    finish()
                }
            })
    }
}
