package protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.lang.reflect.Method;

import app.gateway.GatewayConfig;
import converter.Converter;
import network.model.ContentBody;
import network.model.Request2;
import network.model.ResponseBody2;

/**
 * Protobuf bodies: a request whose body is a protobuf message is sent as its bytes, and its
 * response is parsed into the declared message type.
 */
public class ProtocolPlugin implements Converter.Factory {
    static final String MEDIA_TYPE = "application/x-protobuf";

    @Nullable
    @Override
    public Converter<?, ?> create(@NonNull GatewayConfig config, @NonNull Request2 request) {
        if (!(request.getTag() instanceof MessageLite)) {
            return null;
        }
        return new ProtoConverter(request.getResponseType());
    }

    static final class ProtoConverter implements Converter<MessageLite, Object> {
        final Class<?> responseType;

        ProtoConverter(Class<?> responseType) {
            this.responseType = responseType;
        }

        @Nullable
        @Override
        public ContentBody convertRequest(@Nullable MessageLite value) {
            return value == null ? null : new ContentBody(value.toByteArray(), MEDIA_TYPE);
        }

        @Override
        public Object convertResponse(@NonNull ResponseBody2 body) throws IOException {
            if (responseType == null || !MessageLite.class.isAssignableFrom(responseType)) {
                return body.getString();
            }
            try {
                Method parseFrom = responseType.getMethod("parseFrom", byte[].class);
                return parseFrom.invoke(null, (Object) body.getBytes());
            } catch (ReflectiveOperationException e) {
                throw new IOException("can't parse " + responseType.getName(), e);
            }
        }
    }
}
