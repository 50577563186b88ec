/*
 * Gson model for the photo-to-comic conversion response, holding the result "image" string and the
 * request's "log_id".
 */
package com.torvavel.photoart.network.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 图片转化漫画接口
 */
@Keep
public final class ChangeComicsResponse {

    /**
     * Defaults to an empty string, so a response without "image" gives "" rather than null.
     */
    @SerializedName("image")
    private String image = "";

    @SerializedName("log_id")
    private long logId;

    public final String getImage() {
        return image;
    }

    public final long getLogId() {
        return logId;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLogId(long logId) {
        this.logId = logId;
    }
}
