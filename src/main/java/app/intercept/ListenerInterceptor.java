package app.intercept;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.gateway.interceptor.Interceptor2;
import gateway.body.BodyProcessor;
import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;
import network.model.ResponseBody2;

/**
 * Interceptor for calling back to user's callback event of request and response.
 */
public class ListenerInterceptor implements Interceptor2 {

    /**
     * May be null; then both callbacks are skipped and the chain runs unchanged.
     */
    public final BodyProcessor listener;

    public ListenerInterceptor(BodyProcessor listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public Response2 intercept(@NonNull Chain chain) throws IOException {
        Request2 request = chain.request();

        // 1. callback the user's request callback event
        ContentBody requestBody = request.getBody();

        // The request callback runs before proceed, so it sees the body before later stages send
        // it. Requests without a body get no callback.
        if (listener != null && requestBody != null) {
            listener.processRequest(request, requestBody);
        }

        // 2. proceed request to next chain
        Response2 response = chain.proceed(request);

        // 3. callback the user's response callback event
        ResponseBody2 responseBody = response.getDecoder();
        if (listener != null && responseBody != null) {
            if (response.getResult() != null) {
                // 已带有结果的响应不回调用户的callback。
                return response;
            }

            // 回调用户的响应回调
            listener.processResponse(response, responseBody);
        }
        return response;
    }
}
