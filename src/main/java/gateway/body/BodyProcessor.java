package gateway.body;

import androidx.annotation.NonNull;

import java.io.IOException;

import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;
import network.model.ResponseBody2;

/**
 * Body processing strategy for different serializer formats.
 * Each implementation handles request encoding and response parsing
 * for a specific serializer.
 * <p>
 * Implementations obtain the config from {@code request.getSerializer()}.
 */
public interface BodyProcessor {

    /**
     * Receives the request's current body. An implementation may swap it through request.setBody
     * or leave it as is.
     */
    void processRequest(@NonNull Request2 request, @NonNull ContentBody contentBody) throws IOException;

    /**
     * Receives the raw body and may set the code, raw body and decoder on the response.
     */
    void processResponse(@NonNull Response2 response, @NonNull ResponseBody2 rawBody);
}
