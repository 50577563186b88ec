package app.core

import android.content.Context

/** One pay channel: the VIP check, its setup and the start of a payment. */
interface PayProvider {
    fun isPaid(): Boolean
    fun isPayAvailable(): Boolean
    fun initChannels(context: Context)
    fun init(context: Context)
    fun pay(context: Context, source: String, callback: PayResultCallback?)
}
