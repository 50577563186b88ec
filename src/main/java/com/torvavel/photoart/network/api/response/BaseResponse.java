/*
 * Gson-mapped fields shared by API responses: the "ret" status code and the server's "serverTime".
 * @Keep keeps the field names intact for reflection.
 */
package com.torvavel.photoart.network.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseResponse {

    @SerializedName("ret")
    private int code;

    @SerializedName("serverTime")
    private long serverTime;

    public final int getCode() {
        return code;
    }

    public final long getServerTime() {
        return serverTime;
    }

    /**
     * Success means exactly code 200; any other code, including a missing "ret" that leaves 0,
     * counts as failure.
     */
    public final boolean isSuccess() {
        return 200 == code;
    }
}
