/*
 * Lets Retrofit service methods declare Optional return types: for Optional<T> it asks the
 * Retrofit instance for the converter it would use for T and wraps that converter's result. It
 * declines every other type so later factories handle them.
 */
package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads Optional&lt;T&gt; bodies with the next converter for T; an empty body gives Optional.empty().
 */
public final class DefaultConverterFactory extends Converter.Factory {
    public static final DefaultConverterFactory INSTANCE = new DefaultConverterFactory();

    @Override
    public @Nullable Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it tries the
        // next registered factory.
        if (getRawType(type) != Optional.class) {
            return null;
        }
        // Takes T out of Optional<T>; for Optional<? extends Foo> the upper bound Foo is used.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);
        final Converter<ResponseBody, Object> delegate = retrofit.responseBodyConverter(innerType, annotations);
        return new Converter<ResponseBody, Optional<Object>>() {
            @Override
            public Optional<Object> convert(ResponseBody value) throws IOException {
                // When the inner converter yields null, ofNullable turns it into Optional.empty()
                // rather than failing.
                return Optional.ofNullable(delegate.convert(value));
            }
        };
    }
}
