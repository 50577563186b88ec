package com.global.pay.response;

import androidx.annotation.Keep;

import app.core.mz0;

/** A pay API answer: ret and serverTime, with its payload in result. */
@Keep
public class ResponseResult<T> extends GeneralResponse {
    @mz0("result")
    private T result;

    public final T getResult() {
        return result;
    }

    public final void setResult(T result) {
        this.result = result;
    }
}
