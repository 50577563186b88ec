/*
 * Shows the about screen: the app version, three underlined links, and the policy, agreement and
 * SDK pages they open. Until a fixed cutoff date passes, tapping the version more than five times
 * reports a test-user event through PayHelper, with the cutoff time. If reading the package info
 * or setting up the version text throws, the version text is hidden.
 */
package com.torvavel.photoart.comics

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torvavel.photoart.view.TopBarLayout
import com.global.pay.common.PayHelper
import com.smoother.slimming.eyelid.autobeauty.R
import app.core.PrivacySdkHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AboutActivity : BaseActivity() {

    var versionText: TextView? = null
    var privacyStatementView: TextView? = null
    var privacySdkView: TextView? = null
    var userAgreementView: TextView? = null

    /**
     * Counts taps on the version text and is reset to 0 on each sixth tap.
     */
    var clickCount = 0

    /**
     * The fixed date parses to local midnight, and hour and minute are then set to 23:59. If
     * parsing fails, the current time is used with its hour and minute changed the same way.
     */
    fun getExpiredDate() = SimpleDateFormat("yyyy-MM-dd").let {
        var c: Calendar
        try {
            val date = it.parse("2023-05-31")!!
            c = Calendar.getInstance().apply { time = date }
        } catch (e: Exception) {
            c = Calendar.getInstance()
        }
        c.set(Calendar.HOUR_OF_DAY, 23)
        c.set(Calendar.MINUTE, 59)
        c.time
    }

    fun initViews() {
        (findViewById<View>(R.id.top_bar) as TopBarLayout).setOnBackClickListener {
            finish()
        }
        versionText = findViewById<View>(R.id.about_version) as TextView

        privacyStatementView = findViewById<View>(R.id.privacy_statement) as TextView
        privacySdkView = findViewById<View>(R.id.privacy_sdk) as TextView
        userAgreementView = findViewById<TextView>(R.id.user_agreement)

        // Assigning the flags replaces the paint's whole flag set with only the underline flag.
        privacyStatementView!!.paint.flags = (Paint.UNDERLINE_TEXT_FLAG)
        privacySdkView!!.paint.flags = (Paint.UNDERLINE_TEXT_FLAG)
        userAgreementView?.paint?.flags = (Paint.UNDERLINE_TEXT_FLAG)

        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            val version = info.versionName
            versionText!!.text = "${resources.getText(R.string.about_version)}${version}"
            val expiredDate = getExpiredDate()
            // The tap listener is attached only while the cutoff is still ahead. After it passes,
            // tapping the version does nothing.
            if (expiredDate.after(Date())) {
                versionText?.setOnClickListener {
                    // Because of the pre-increment, taps one to five only count up. The sixth tap
                    // makes 6 > 5, which fires the event and restarts the count.
                    if ((++clickCount) > 5) {
                        clickCount = 0
                        enableTestUser(expiredDate.time)
                        Toast.makeText(this, "已开启测试用户模式", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        } catch (e: Exception) {
            // This catches anything thrown in the block above, including from the date handling.
            versionText!!.visibility = View.GONE
        }

        privacyStatementView!!.setOnClickListener {
            WebViewActivity.start(
                this,
                "http://www.appmaker.example/app/policy.html",
                resources.getString(R.string.privacy_policy)
            )
        }

        privacySdkView?.run {
            setOnClickListener {
                PrivacySdkHelper.get(this@AboutActivity).show()
            }
        }

        userAgreementView?.setOnClickListener {
            WebViewActivity.start(
                this,
                "http://www.appmaker.example/app/agreement.html",
                resources.getString(R.string.user_agreement)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collage_about_activity)
        initViews()
    }

    override fun getPageName(): String? {
        return "page_about"
    }

    /**
     * expiredTime is the cutoff in epoch milliseconds, taken from getExpiredDate.
     */
    fun enableTestUser(expiredTime: Long) {
        PayHelper.getInstance().reportEvent(
            "TestUser",
            true,
            expiredTime
        )
    }
}
