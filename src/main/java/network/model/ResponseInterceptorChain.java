/*
 * Drives a list of Request2/Response2 interceptors in order, the inner counterpart of
 * NetworkInterceptorChain that HttpCall uses for the HTTP send. Each proceed call builds the chain
 * for the next index with the request it received, and a non-null Response2 must come back.
 */
package network.model;

import androidx.annotation.NonNull;

import app.gateway.interceptor.Interceptor2;

import http.headers.LogUtils2;

import java.io.IOException;
import java.util.List;

/**
 * 责任链处理Response.
 */
public class ResponseInterceptorChain implements Interceptor2.Chain{

    public final List<Interceptor2> interceptors;

    public final int index;

    public final Request2 request;

    public ResponseInterceptorChain(List<Interceptor2> interceptors, int index, Request2 request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @NonNull
    @Override
    public Request2 request() {
        return request;
    }

    @NonNull
    @Override
    public Response2 proceed(@NonNull Request2 request) throws IOException {
        LogUtils2.checkNotNull(request, "request can't be null");
        // Running past the end throws, which is why HttpCall puts the send interceptor last; it
        // has to answer without proceeding.
        if (index >= interceptors.size()) {
            throw new IndexOutOfBoundsException(
                    "can't get next interceptor, the index is " + index);
        }

        Interceptor2 interceptor = interceptors.get(index);
        Interceptor2.Chain nextChain = new ResponseInterceptorChain(interceptors, index + 1, request);
        Response2 response = interceptor.intercept(nextChain);
        LogUtils2.checkNotNull(response, "response can't be null");
        return response;
    }
}
