/*
 * Gson-mapped response that extends BaseResponse with a result object. That object holds an access
 * token and its expiry value, read from the access_token and expires_to JSON keys.
 */
package com.telvotor.identify.main.network.api.response;

import androidx.annotation.Keep;

import com.torvavel.photoart.network.api.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class AccessTokenResponse extends BaseResponse
{
    @SerializedName("result")
    private AccessToken result;

    public final AccessToken getResult() {
        return result;
    }

    public final void setResult(AccessToken result) {
        this.result = result;
    }

    @Keep
    public static final class AccessToken {
        @SerializedName("access_token")
        private String token;

        /**
         * Maps the expires_to key; when the key is absent from the JSON, Gson leaves the field at
         * its default of 0.
         */
        @SerializedName("expires_to")
        private long expiresTime;

        public final String getToken() {
            return token;
        }

        public final void setToken(String token) {
            this.token = token;
        }

        public final long getExpiresTime() {
            return expiresTime;
        }

        public final void setExpiresTime(long expiresTime) {
            this.expiresTime = expiresTime;
        }
    }
}
