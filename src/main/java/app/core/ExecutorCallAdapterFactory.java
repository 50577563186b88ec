/*
 * Lets Retrofit services return Call<T> and, when an executor is given, moves enqueue callbacks
 * onto it. Retrofit asks get about each service method; for a Call return type it receives an
 * adapter whose responseType is T, and adapt wraps each created call in ExecutorCall. The wrapper
 * forwards every operation to the wrapped call and changes only which thread delivers enqueue
 * results.
 */
package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts Call&lt;T&gt; return types; with an executor, callbacks of enqueue run on it.
 */
public final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Null means calls are returned unwrapped, and callbacks arrive on whatever thread the
     * underlying call uses.
     */
    public final @Nullable Executor callbackExecutor;

    public ExecutorCallAdapterFactory(@Nullable Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other adapter factories for return types that are
        // not Call.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // For Call<? extends Foo> the upper bound gives Foo, which is the type Retrofit's
        // converter is asked to produce.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return callbackExecutor == null ? call : new ExecutorCall<>(callbackExecutor, call);
            }
        };
    }

    static final class ExecutorCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegate;

        ExecutorCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the runnable runs, not when the response arrived, so a
                            // cancel in between turns a delivered response into a Canceled
                            // failure.
                            if (delegate.isCanceled()) {
                                callback.onFailure(ExecutorCall.this, new IOException("Canceled"));
                            } else {
                                // Passing the wrapper rather than the wrapped call means a
                                // callback that clones or cancels it keeps the executor hop.
                                callback.onResponse(ExecutorCall.this, response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ExecutorCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        /**
         * Synchronous execute stays on the calling thread; the executor applies only to enqueue.
         */
        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        /**
         * The clone keeps the same executor, so a retried request still delivers its callbacks on
         * it.
         */
        @Override
        public Call<T> clone() {
            return new ExecutorCall<>(callbackExecutor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
