package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.GatewayConfig;
import converter.Converter;
import network.model.Request2;

/**
 * First in the data-format chain after the built-in converters: logs the request a body format is
 * being chosen for and leaves the choice to the factories after it.
 */
public class LoggingPlugin implements Converter.Factory {
    @Nullable
    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig config, @NonNull Request2 request) {
        Object tag = request.getTag();
        Logger2.debug("LoggingPlugin", request.getMethod() + " " + request.getUrl() + " body "
                + (tag == null ? "none" : tag.getClass().getSimpleName()) + " -> " + request.getResponseType());
        return null;
    }
}
