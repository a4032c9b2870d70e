/*
 * A Retrofit converter factory for HttpResult reply types only: it parses the body into a JSON
 * tree, strips result from any unsuccessful envelope, then lets Gson build the HttpResult.
 */
package com.alleFen.netmodle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads HttpResult replies: the envelope first, the result only on success, so a refusal whose
 * result has another shape ("" or []) still arrives with its errorCode and errorMsg.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Null tells Retrofit to try its next converter factory, as for a raw HttpResult or any
        // other type.
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != HttpResult.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Reads the whole body at once.
                    JsonObject envelope = JsonParser.parseString(value.string()).getAsJsonObject();
                    JsonElement code = envelope.get("errorCode");
                    // Same test as HttpResult.isSuccess. Example:
                    // {"errorCode":1,"errorMsg":"no","result":""} for a list type loses result, so
                    // getResult() is null instead of a parse error.
                    if (code == null || code.getAsInt() != 0
                            || !new JsonPrimitive("success").equals(envelope.get("errorMsg"))) {
                        envelope.remove("result");
                    }
                    return gson.fromJson(envelope, type);
                } finally {
                    // The body is closed even when parsing throws.
                    value.close();
                }
            }
        };
    }
}
