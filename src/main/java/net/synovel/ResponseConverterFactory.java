/*
 * Mirrors the method check in RequestConverterFactory: it returns a ResponseConverter for the
 * request's response type only when the method does not permit a body.
 */
package net.synovel;

import androidx.annotation.NonNull;

import app.gateway.GatewayConfig;
import com.google.gson.Gson;

import converter.Converter;
import http.headers.MethodUtils;
import network.model.Request2;

public class ResponseConverterFactory implements Converter.Factory {

    final Gson gson;

    public ResponseConverterFactory() {
        this(new Gson());
    }

    public ResponseConverterFactory(@NonNull Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig gatewayConfig, @NonNull Request2 req) {
        String method = req.getMethod();
        // Body-carrying methods get null here and are left to the request-side factory.
        if (MethodUtils.permitsRequestBody(method)) {
            return null;
        }
        return new ResponseConverter<>(gson, req.getResponseType());

    }

}
