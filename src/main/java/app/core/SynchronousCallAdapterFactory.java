/*
 * Lets Retrofit service methods declared to return Response<T> run their call on the caller's
 * thread and get the response back directly. Retrofit asks this factory about each method's return
 * type, and the factory declines any type whose raw type is not Response.
 */
package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts Response&lt;T&gt; return types: the call runs at once on the calling thread.
 */
public final class SynchronousCallAdapterFactory extends CallAdapter.Factory {
    public static final SynchronousCallAdapterFactory INSTANCE = new SynchronousCallAdapterFactory();

    @Override
    public @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null is how a Retrofit factory declines, so the next registered factory is
        // asked.
        if (getRawType(returnType) != Response.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Response must be parameterized as Response<Foo> or Response<? extends Foo>");
        }
        // For Response<? extends Foo> the upper bound Foo is taken, and Retrofit's converter
        // decodes the body into it.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Response<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Response<Object> adapt(Call<Object> call) {
                try {
                    // execute() blocks until the answer arrives. An HTTP error status still
                    // returns a Response; only I/O failures are wrapped as unchecked, because
                    // adapt declares no checked exceptions.
                    return call.execute();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
