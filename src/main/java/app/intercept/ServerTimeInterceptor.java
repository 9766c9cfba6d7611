/*
 * Stamps each request with the current time from ServerTimeManager and, when a header processor is
 * given, adds its request headers. After the rest of the chain returns, the processor fills the
 * response's code, message, error text and both times. The server-time clock is then updated from
 * the response time. The request is finally attached to the response.
 */
package app.intercept;

import androidx.annotation.NonNull;

import com.ixbevo.network.gateway.manager.ServerTimeManager;

import java.io.IOException;

import app.gateway.interceptor.Interceptor2;
import http.headers.LogUtils2;
import network.model.Request2;
import network.model.Response2;
import app.network.header.ResponseHeaderProcessor;

public class ServerTimeInterceptor implements Interceptor2 {

    public final ResponseHeaderProcessor monitor;

    public ServerTimeInterceptor(ResponseHeaderProcessor monitor) {
        this.monitor = monitor;
    }

    @Override
    @NonNull
    public Response2 intercept(@NonNull Chain chain) throws IOException {
        Request2 request = chain.request();
        // 对请求加时间戳
        request.setTimeout(ServerTimeManager.getInstance().currentServerTimeMillis());

        if (monitor != null) {
            request.addHeaders(monitor.buildRequestHeaders(request));
        }

        // 发送请求
        Response2 response = chain.proceed(request);
        LogUtils2.checkNotNull(response, "response can't be null");

        // 收到返回
        if (monitor != null) {
            // This whole block is skipped when monitor is null. The fields then keep whatever the
            // lower chain set, and the server clock is not updated.
            response.setCode(monitor.getResponseCode(response));
            response.setRawBody(monitor.getResponseMessage(response));
            response.setErrorMessage(monitor.getResponseErrorMessage(response));
            response.setRequestTime(monitor.getServerTimeSec(response));
            response.setResponseTime(monitor.getServerTimeMs(response));
            // 更新本地的服务器时间
            ServerTimeManager.getInstance().updateServerTime(response.getResponseTime());
        }
        response.setRequest(request);
        return response;
    }
}
