/*
 * Wraps a Retrofit Call so that a listener gets either a success with the response body or an
 * error with a code and a message. enqueue sets inProgress and gives Retrofit a RetrofitCallback.
 * That callback turns a null body, a GeneralResponse whose ret is not 200, or a transport failure
 * into onError, and anything else into onSuccess. An anonymous listener between the two clears
 * inProgress before it forwards to the caller's listener. cancel goes straight to the underlying
 * Call.
 */
package app.core;

import android.text.TextUtils;

import com.global.pay.response.GeneralResponse;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;

public final class CallbackRequest<Response> {
    public final Call<Response> call;
    /**
     * May be null; every place that forwards to it checks for null first, so a request can run
     * with nobody listening.
     */
    public final RequestListener<Response> callback;
    /**
     * enqueue sets this flag to true, and the callbacks it installs reset it to false.
     */
    public boolean inProgress;

    /**
     * call must be non-null or checkNotNullParameter throws; listener may be null.
     */
    public CallbackRequest(Call<Response> call, RequestListener<Response> listener) {
        Intrinsics.checkNotNullParameter(call, "call");
        this.call = call;
        this.callback = listener;
    }

    /**
     * inProgress is not reset here; for an enqueued call, Retrofit reports the cancellation
     * through onFailure, which ends in onError with -999 and clears the flag there.
     */
    public final void cancel() {
        this.call.cancel();
    }

    public static class RetrofitCallback<Response> implements Callback<Response> {
        public final RequestListener<Response> callback;

        public RetrofitCallback(RequestListener<Response> listener) {
            this.callback = listener;
        }

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            int ret;
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // Retrofit gives a null body for non-2xx HTTP responses, so those arrive here and are
            // reported as -998.
            Response body = response.body();
            if (body == null) {
                handleError(-998, "body is null");
                return;
            }
            // Only GeneralResponse bodies carry an application status; other body types go
            // straight to success. For example, ret 401 becomes onError(401, "code is not 200:").
            // If getRet throws, the exception is swallowed and the body is still delivered as a
            // success.
            try {
                if (body instanceof GeneralResponse) {
                    Logger.debug("Request", "response body is GeneralResponse");
                    ret = ((GeneralResponse) body).getRet();
                    if (ret != 200) {
                        handleError(ret, "code is not 200:");
                        return;
                    }
                }
            } catch (Exception e) {
            }
            handleSuccess(body);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // Transport failures map to -999; a null or empty message becomes "Unknown", which
            // keeps handleError's non-null check on message from throwing.
            handleError(-999, TextUtils.isEmpty(t.getMessage()) ? "Unknown" : t.getMessage());
        }

        /**
         * Logs the pair as "code-message", for example "-998-body is null", then forwards it only
         * when a listener is set.
         */
        public final void handleError(int code, String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            Logger.error("Request", code + "-" + message);
            RequestListener<Response> listener = this.callback;
            if (listener != null) {
                listener.onError(code, message);
            }
        }

        public final void handleSuccess(Response response) {
            RequestListener<Response> listener = this.callback;
            if (listener != null) {
                listener.onSuccess(response);
            }
        }
    }

    /**
     * A Retrofit Call can be enqueued only once, so a second enqueue on the same request throws
     * IllegalStateException. The wrapping listener clears inProgress before the caller's listener
     * runs, so the caller's code already sees the request as finished. The method returns this for
     * chaining.
     */
    public CallbackRequest<Response> enqueue() {
        this.inProgress = true;
        this.call.enqueue(new RetrofitCallback<Response>(new RequestListener<Response>() {
            @Override 
            public void onError(int code, String message) {
                // Cleared before forwarding, so the caller's onError already reads inProgress as
                // false.
                CallbackRequest.this.inProgress = false;
                RequestListener callback = CallbackRequest.this.callback;
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override 
            public void onSuccess(Response response) {
                CallbackRequest.this.inProgress = false;
                RequestListener callback = CallbackRequest.this.callback;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }));
        return this;
    }
}
