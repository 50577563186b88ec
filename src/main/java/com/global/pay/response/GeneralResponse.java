/*
 * Plain holder for a response's integer return code and its server time, each field bound to a key
 * name through the mz0 annotation and exposed through getters and setters.
 */
package com.global.pay.response;

import androidx.annotation.Keep;

import app.core.mz0;

@Keep
public class GeneralResponse {
    @mz0("ret")
    private int ret;
    @mz0("serverTime")
    private long serverTime;

    public final int getRet() {
        return ret;
    }

    public final long getServerTime() {
        return serverTime;
    }

    public final void setRet(int ret) {
        this.ret = ret;
    }

    public final void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
