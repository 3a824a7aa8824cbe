/*
 * Checks the rules GsonResponseConverter applies when it turns a response body into the requested
 * type, and checks that the default factory writes request bodies as JSON. A body whose code is 0,
 * or that has no code, parses normally, and a String target gets the raw text. A non-zero code
 * with a desc throws ResultException with both. Text that isn't JSON, a JSON array, or a non-zero
 * code without a desc throws code 2.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;

/** The rules every server answer passes through, and request bodies (org.json comes from the Android jar). */
@RunWith(RobolectricTestRunner.class)
public class GsonResponseConverterTest {
    /**
     * Builds a converter with a plain Gson for the target type and feeds it the text as an
     * application/json response body.
     */
    private static Object convert(java.lang.reflect.Type type, String body) throws java.io.IOException {
        return new GsonResponseConverter<>(new Gson(), type)
                .convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    /**
     * A null desc skips the description check where only the code is pinned.
     */
    private static void assertFails(String body, int code, String desc) throws java.io.IOException {
        try {
            convert(JsonObject.class, body);
            fail("expected a ResultException for " + body);
        } catch (ResultException e) {
            assertEquals(code, e.getCode());
            if (desc != null) assertEquals(desc, e.getDesc());
        }
    }

    @Test
    public void codeZeroOrNoCodeParses_otherCodesThrowWithTheirDesc() throws Exception {
        assertEquals(5, ((JsonObject) convert(JsonObject.class, "{\"code\":0,\"n\":5}")).get("n").getAsInt());
        assertEquals(7, ((JsonObject) convert(JsonObject.class, "{\"n\":7}")).get("n").getAsInt());
        assertFails("{\"code\":2000,\"desc\":\"session invalid\"}", 2000, "session invalid");
    }

    @Test
    public void stringTargetsGetTheRawBody_badJsonAndMissingDescBecomeCodeTwo() throws Exception {
        assertEquals("not json", convert(String.class, "not json"));
        assertFails("not json", 2, null);
        // Valid JSON that is an array rather than an object also ends as code 2.
        assertFails("[1,2]", 2, null);
        // Code 5 with no desc is reported as code 2, not 5.
        assertFails("{\"code\":5}", 2, null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void requestBodiesAreWrittenAsJson() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("n", 5);
        java.lang.annotation.Annotation[] none = new java.lang.annotation.Annotation[0];
        // Both annotation arrays are empty and the Retrofit argument is null; the cast is needed
        // because the factory returns a wildcard converter type.
        RequestBody body = ((Converter<Object, RequestBody>) GsonConverterFactory.createDefault()
                .requestBodyConverter(JsonObject.class, none, none, null)).convert(item);
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Written compactly, with no spaces, as Gson serializes it.
        assertEquals("{\"n\":5}", buffer.readUtf8());
    }
}
