package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.GatewayConfig;
import converter.Converter;
import network.model.ContentBody;
import network.model.Request2;
import network.model.ResponseBody2;

/**
 * Raw bodies: a request whose body is already bytes is sent as it is, and its response is handed
 * back as bytes (or as text when a String is asked for).
 */
public class CachePlugin implements Converter.Factory {
    @Nullable
    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig config, @NonNull Request2 request) {
        if (!(request.getTag() instanceof byte[])) {
            return null;
        }
        final Class<?> responseType = request.getResponseType();
        return new Converter<byte[], Object>() {
            @Nullable
            @Override
            public ContentBody convertRequest(@Nullable byte[] value) {
                return value == null ? null : new ContentBody(value, "application/octet-stream");
            }

            @Override
            public Object convertResponse(@NonNull ResponseBody2 body) {
                return responseType == String.class ? body.getString() : body.getBytes();
            }
        };
    }
}
