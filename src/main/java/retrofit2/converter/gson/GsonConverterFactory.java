/*
 * Plugs Gson into Retrofit. The factory hands out request and response converters that share its
 * Gson, each built with a type adapter resolved for the call's declared type. create() uses a
 * default Gson, while create(gson) takes one with the caller's settings.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that writes request bodies and parses response bodies with one shared Gson
 * instance.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * A null Gson is rejected here, so the failure shows up at setup rather than at the first
     * conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Annotations are not consulted and null is never returned, so Retrofit stops at this factory
     * for any body type and never asks factories added after it.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when the converter is created, and reused for every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                                   Annotation[] methodAnnotations, Retrofit retrofit) {
        // The same adapter lookup is used for request bodies, so a type's Gson settings apply in
        // both directions.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
