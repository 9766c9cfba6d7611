/*
 * Chooses a Gson-based request body converter for a request, or returns null when none applies. It
 * declines methods that do not permit a body and tag types that LogUtils2 excludes. Otherwise it
 * looks up a Gson adapter for the tag's class. Null and JSONObject tags get no adapter and are
 * handled by the converter directly.
 */
package valvanor;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import converter.Converter;

import app.gateway.GatewayConfig;

import http.headers.LogUtils2;
import http.headers.MethodUtils;

import network.model.Request2;

import org.json.JSONObject;

public class GsonRequestBodyConverterFactory implements Converter.Factory {
    public final Gson gson;

    public GsonRequestBodyConverterFactory() {
        this(new Gson());
    }

    public GsonRequestBodyConverterFactory(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig gw, @NonNull Request2 request) {
        if (!MethodUtils.permitsRequestBody(request.getMethod())) {
            return null;
        }
        Object requestValue = request.getTag();
        Class requestClass = null;
        if (requestValue != null) {
            requestClass = requestValue.getClass();
            if (LogUtils2.isExcludedType(requestClass)) return null;
        }
        TypeAdapter<?> adapter = null;
        // A null adapter makes the converter write an empty object, or the raw text for a
        // JSONObject.
        if (requestClass != null && !JSONObject.class.isAssignableFrom(requestClass)) {
            adapter = gson.getAdapter((Class) requestClass);
        }
        return new GsonRequestBodyConverter<>(gson, adapter, request.getResponseType());
    }
}
