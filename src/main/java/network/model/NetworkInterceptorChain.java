/*
 * Walks a list of gateway interceptors one position at a time. Each proceed call gives the
 * interceptor at the current index a new chain that points at the next index and carries the
 * request it was given, so an interceptor can pass a different request to those after it. A null
 * request or a null response is rejected through LogUtils2.checkNotNull.
 */
package network.model;

import androidx.annotation.NonNull;

import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import app.gateway2.Interceptor2;

import http.headers.LogUtils2;

import java.io.IOException;
import java.util.List;

public class NetworkInterceptorChain implements Interceptor2.Chain {
    public final List<Interceptor2> interceptors;
    public final int index;
    public final GatewayRequest<?> originalRequest;

    public NetworkInterceptorChain(List<Interceptor2> interceptors, int index,
                                   GatewayRequest<?> originalRequest) {
        this.interceptors = interceptors;
        this.index = index;
        this.originalRequest = originalRequest;
    }

    /**
     * 获取请求request.
     */
    @Override
    @NonNull public GatewayRequest<?> request() {
        return originalRequest;
    }

    /**
     * 请求执行.
     */
    @NonNull public GatewayResponse<?> proceed(@NonNull GatewayRequest<?> request)
            throws IOException {
        LogUtils2.checkNotNull(request, "request can't be null");
        // Proceeding past the last interceptor throws, so the final interceptor must return a
        // response without calling proceed.
        if (index >= interceptors.size()) {
            throw new IndexOutOfBoundsException(
                    "can't get next interceptor, the index is " + index);
        }

        Interceptor2 interceptor = interceptors.get(index);
        Interceptor2.Chain nextChain = new NetworkInterceptorChain(interceptors, index + 1, request);
        GatewayResponse<?> response = interceptor.intercept(nextChain);
        LogUtils2.checkNotNull(response, "response can't be null");
        return response;
    }
}
