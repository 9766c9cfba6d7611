package timeout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.GatewayConfig;
import converter.Converter;
import network.model.ContentBody;
import network.model.Request2;
import network.model.ResponseBody2;

/**
 * Prepared bodies: a request whose body is already a ContentBody is sent unchanged, and its
 * response is handed back as text.
 */
public class TimeoutPlugin implements Converter.Factory {
    @Nullable
    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig config, @NonNull Request2 request) {
        if (!(request.getTag() instanceof ContentBody)) {
            return null;
        }
        return new Converter<ContentBody, String>() {
            @Nullable
            @Override
            public ContentBody convertRequest(@Nullable ContentBody value) {
                return value;
            }

            @Override
            public String convertResponse(@NonNull ResponseBody2 body) {
                return body.getString();
            }
        };
    }
}
