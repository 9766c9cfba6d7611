/*
 * Runs a gateway request either asynchronously, with a typed callback, or synchronously, returning
 * the typed response.
 */
package app.httpclient;

import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;

public interface RequestExecutor {
    <T> void enqueue(GatewayRequest<T> request, Callback2<T> callback);

    <T> GatewayResponse<T> execute(GatewayRequest<T> request);
}
