/*
 * Singleton facade that the app calls for payments. init2 stores the app id, parameters and
 * listener, then sets up the user record and the default pay channel; the other methods forward to
 * PayChannelManager or UserVipInfoConfig. init2 should run first, since reportEvent and the user
 * setup read the stored appId.
 */
package com.global.pay.common

import android.content.Context
import app.core.LoginUserInfo
import app.core.PayInitParam
import app.core.PayListener
import app.core.PayResultCallback

class PayHelper {

    var appId: String = ""
        private set
    var initParam: PayInitParam? = null
        private set
    var listener: PayListener? = null
        private set

    companion object {
        /**
         * The JvmName overrides keep these property getters from clashing with getInstance and
         * getLazyInstance on the JVM; all four accessors return the same object.
         */
        @get:JvmName("lazyInstanceValue")
        val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayHelper() }

        @get:JvmName("instanceValue")
        val instance get() = lazyInstance

        @JvmStatic
        fun getInstance() = lazyInstance

        fun getLazyInstance() = lazyInstance
    }

    fun init2(context: Context, initParam: PayInitParam, listener: PayListener?) {
        this.appId = initParam.appId ?: ""
        this.initParam = initParam
        this.listener = listener

        UserVipInfoConfig.instance.initUser(context, appId)
        PayChannelManager.instance.init(context)
    }

    fun initChannels(context: Context) {
        PayChannelManager.instance.initChannels(context.applicationContext)
    }

    fun isPaid(): Boolean {
        return PayChannelManager.instance.isPaid()
    }

    fun isPayAvailable(): Boolean {
        return PayChannelManager.instance.isPayAvailable()
    }

    fun reportEvent(name: String, active: Boolean, loginAt: Long) {
        UserVipInfoConfig.instance.updateLoginUserInfo(
            LoginUserInfo(appId, null, name, null, active, loginAt, false)
        )
    }

    fun pay(context: Context, source: String, callback: PayResultCallback?) {
        PayChannelManager.instance.pay(context, source, callback)
    }

    fun payWithCallback(context: Context, source: String, callback: ((isAvailable: Boolean) -> Any?)?) {
        // Already paid: report success at once and start no payment.
        if (isPaid()) {
            callback?.invoke(true)
        } else {
            pay(context, source, ResultCallback(callback))
        }
    }

    /**
     * Adapts a Kotlin lambda to PayResultCallback, passing the success flag through; a null lambda
     * ignores the result.
     */
    class ResultCallback(private val callback: ((isAvailable: Boolean) -> Any?)?) : PayResultCallback {
        override fun onResult(success: Boolean) {
            callback?.invoke(success)
        }
    }
}
