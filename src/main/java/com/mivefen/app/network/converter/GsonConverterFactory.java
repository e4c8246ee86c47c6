/*
 * Plugs into Retrofit as a converter factory. For each requested type it resolves Gson's
 * TypeAdapter once and returns a lambda that either reads a response body through that adapter or
 * writes a request value into a UTF-8 JSON body. Both directions share the single Gson passed to
 * create, so its adapters and settings apply to reading and writing alike.
 */
package com.mivefen.app.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads answers and writes @Body objects as JSON with the given Gson.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved here, outside the lambda, so every conversion for this type
        // reuses it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                // charStream decodes with the charset from the body's content type, falling back
                // to UTF-8.
                return adapter.read(gson.newJsonReader(body.charStream()));
            } finally {
                // The body is closed even when parsing throws, which releases its connection.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return value -> {
            Buffer buffer = new Buffer();
            JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(writer, value);
            // Closing the writer flushes the OutputStreamWriter into the buffer, so reading the
            // bytes before this could lose text still held in the writer.
            writer.close();
            // Every body gets this fixed JSON media type, whatever the Java type of the value.
            return RequestBody.create(JSON, buffer.readByteString());
        };
    }
}
