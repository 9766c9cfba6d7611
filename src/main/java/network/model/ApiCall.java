package network.model;

import app.gateway2.Callback2;
import app.gateway2.GatewayResponse;

/**
 * A request that can either run blocking on the caller's thread or be queued with a callback.
 */
public interface ApiCall<T> {

    /**
     * execute
     *
     * @return response
     */
    GatewayResponse<T> execute3();

    /**
     * enqueue
     *
     * @param callback callback
     */
    void enqueue(Callback2<T> callback);
}
