package converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import app.gateway.GatewayConfig;
import network.model.ContentBody;
import network.model.Request2;
import network.model.ResponseBody2;

/** Writes a gateway request's value as a body and reads the response body into the response type. */
public interface Converter<T, R> {

    @Nullable
    ContentBody convertRequest(@Nullable T value) throws IOException;

    R convertResponse(@NonNull ResponseBody2 body) throws IOException;

    /** Makes the converter for a request, or null when this factory does not handle it. */
    interface Factory {
        @Nullable
        Converter<?, ?> create(@NonNull GatewayConfig config, @NonNull Request2 request);
    }
}
