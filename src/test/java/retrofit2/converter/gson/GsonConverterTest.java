/*
 * Checks GsonConverterFactory in both directions. Maps are written as UTF-8 JSON with a JSON
 * content type, response bodies are parsed into maps, and a body with content after its first
 * value is rejected. The Retrofit instance only supplies converters; no request is sent.
 */
package retrofit2.converter.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterTest {
    /**
     * A shared empty annotation array; these converters are looked up with none.
     */
    private static final Annotation[] NONE = new Annotation[0];
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    private Converter<ResponseBody, Object> mapReader() {
        return retrofit.responseBodyConverter(Map.class, NONE);
    }

    @Test
    public void requestBodyIsUtf8Json() throws Exception {
        Converter<Object, RequestBody> writer = retrofit.requestBodyConverter(Map.class, NONE, NONE);
        // A non-ASCII value checks that the body holds UTF-8 bytes rather than escaped text.
        RequestBody body = writer.convert(Collections.singletonMap("name", "é"));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("{\"name\":\"é\"}", buffer.readUtf8());
        // The charset parameter is part of the expected content type.
        assertEquals(MediaType.parse("application/json; charset=UTF-8"), body.contentType());
    }

    @Test
    public void responseBodyIsParsed() throws Exception {
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"code\":\"ok\"}");
        assertEquals("ok", ((Map<?, ?>) mapReader().convert(body)).get("code"));
    }

    @Test
    public void trailingContentIsRejected() {
        // A lenient Gson reads past the first value, so the converter's own check has to stop it.
        Converter<ResponseBody, ?> reader = GsonConverterFactory.create(new GsonBuilder().setLenient().create())
                .responseBodyConverter(Map.class, NONE, retrofit);
        // Two objects back to back: the first parses, and the second is the trailing content.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"a\":1}{\"b\":2}");
        JsonIOException e = assertThrows(JsonIOException.class, () -> reader.convert(body));
        assertEquals("JSON document was not fully consumed.", e.getMessage());
    }
}
