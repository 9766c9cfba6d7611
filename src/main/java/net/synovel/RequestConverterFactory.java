/*
 * Chooses a request-side converter for a Request2. Only methods that permit a request body
 * qualify. Among those, a StringRequestConverter is returned when the tag payload fits the rules
 * for the request's interceptor type, and null is returned otherwise.
 */
package net.synovel;

import androidx.annotation.NonNull;

import app.gateway.GatewayConfig;
import com.google.gson.Gson;
import com.ixbevo.network.gateway.api.RequestInterceptorType;

import converter.Converter;
import http.headers.LogUtils2;
import http.headers.MethodUtils;
import network.model.Request2;

import org.json.JSONArray;

public class RequestConverterFactory implements Converter.Factory {

    /**
     * The same Gson instance is handed to every converter this factory creates.
     */
    final Gson gson;

    public RequestConverterFactory() {
        this(new Gson());
    }

    public RequestConverterFactory(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig gatewayConfig, @NonNull Request2 req) {
        String method = req.getMethod();
        Object data = req.getTag();
        boolean isGatewayV2Api = req.getInterceptorType() == RequestInterceptorType.GATEWAY_V2_API;
        if (!MethodUtils.permitsRequestBody(method)) {
            return null;
        }

        // No tag gives a converter only when the request is not gateway V2. A basic-type tag
        // always does. A JSON-type tag does only outside V2, and a JSONArray or subclass tag only
        // under V2. So under V2 a tag that LogUtils2 classes as JSON but is not a JSONArray gets
        // null.
        if (data == null && !isGatewayV2Api
                || data != null && (LogUtils2.isBasicType(data.getClass())
                || !isGatewayV2Api && LogUtils2.isJsonType(data.getClass())
                || isGatewayV2Api && JSONArray.class.isAssignableFrom(data.getClass()))) {
            return new StringRequestConverter<>(gson, req.getResponseType());
        }
        return null;

    }

}
