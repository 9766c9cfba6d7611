package app.gateway.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import network.model.Request2;
import network.model.Response2;

/**
 * One step of the network chain of a gateway call: reads chain.request(), may hand a request on
 * with chain.proceed, and returns a non-null response or throws IOException.
 */
public interface Interceptor2 {

    @NonNull
    Response2 intercept(@NonNull Chain chain) throws IOException;

    interface Chain {
        @NonNull
        Request2 request();

        @NonNull
        Response2 proceed(@NonNull Request2 request) throws IOException;
    }
}
