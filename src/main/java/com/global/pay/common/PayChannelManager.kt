/*
 * Routes every payment call to one provider held in a channel map. The map is filled once at
 * construction with the AliPay entry, and every operation looks up that default channel, so
 * behaviour is entirely that provider's.
 */
package com.global.pay.common

import android.content.Context
import app.core.AliPayChannel
import app.core.PayProvider
import app.core.PayResultCallback

class PayChannelManager : PayProvider {
    private val channels = HashMap<PayChannel, PayProvider>()
    private val defaultChannel = PayChannel.AliPay

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayChannelManager() }
        val instance get() = lazyInstance.value
    }

    init {
        channels[defaultChannel] = AliPayChannel()
    }

    override fun isPaid(): Boolean {
        // Falls back to false if no provider is registered for the default channel.
        return channels[defaultChannel]?.isPaid() ?: false
    }

    override fun isPayAvailable(): Boolean {
        return channels[defaultChannel]?.isPayAvailable() ?: false
    }

    override fun initChannels(context: Context) {
        channels[defaultChannel]?.initChannels(context = context)
    }

    override fun init(context: Context) {
        channels[defaultChannel]?.init(context = context)
    }

    override fun pay(context: Context, source: String, callback: PayResultCallback?) {
        channels[defaultChannel]?.pay(context, source, callback)
    }
}
