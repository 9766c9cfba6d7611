/*
 * Turns a GatewayRequest into a Request2, hands it to the Executor2, and returns the
 * GatewayResponse that the executor's response already carries. When a path is set, the gateway
 * builds the URL from that path and an interceptor type. Otherwise a full URL is used after a
 * domain check, and with neither, no URL is set here. Both the executor's response and its result
 * are passed through checkNotNull.
 */
package app.intercept;

import androidx.annotation.NonNull;

import com.ixbevo.network.gateway.api.RequestInterceptorType;

import java.io.IOException;

import app.gateway.CookieProvider2;
import app.gateway.GatewayConfig;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import app.gateway2.Interceptor2;
import http.headers.LogUtils2;
import http.headers.StringUtils;
import network.model.Request2;
import network.model.Response2;

/**
 * GatewayRequest的Interceptor。
 */
public class GatewayRequestInterceptor implements Interceptor2 {

    /**
     * API网关
     */
    public final CookieProvider2 gateway;

    /**
     * 请求执行器
     */
    public final Executor2 executor;

    /**
     * 所有的API调用接口
     */
    public final GatewayConfig apiRegistry;

    public GatewayRequestInterceptor(@NonNull CookieProvider2 gateway,
                                     @NonNull GatewayConfig apiRegistry,
                                     @NonNull Executor2 executor) {
        this.gateway = gateway;
        this.executor = executor;
        this.apiRegistry = apiRegistry;
    }

    @Override
    @NonNull
    public GatewayResponse<?> intercept(@NonNull Chain chain) throws IOException {
        GatewayRequest gatewayRequest = chain.request();

        // 1. gen request
        Request2.Builder builder = new Request2.Builder(gatewayRequest, apiRegistry);
        RequestInterceptorType interceptorType = gatewayRequest.getInterceptorType();
        if (!StringUtils.isEmpty(gatewayRequest.getPath())) {
            // A path arriving with NO_INTERCEPT is resolved here: whitelisted paths use
            // GATEWAY_V2_API and every other path uses PB_API. An explicitly given type is kept
            // unchanged.
            if (interceptorType == RequestInterceptorType.NO_INTERCEPT) {
                // 请求路径已有，但是还未指定拦截器类型
                if (apiRegistry.isInWhiteList(gatewayRequest.getPath())) {
                    // 白名单中的路径
                    interceptorType = RequestInterceptorType.GATEWAY_V2_API;
                } else {
                    interceptorType = RequestInterceptorType.PB_API;
                }
            }

            // 根据拦截器类型生成URL
            builder.setUrl(gateway.buildUrl(interceptorType, gatewayRequest.getPath()));

        } else if (!StringUtils.isEmpty(gatewayRequest.getUrl())) {
            if (!gateway.isValidDomain(gatewayRequest.getUrl())) {
                // A domain the gateway rejects returns early with code -8 and an empty message
                // body, and no request is executed.
                return new GatewayResponse<>(-8,
                        "Domain is invalid.", "", null, System.currentTimeMillis());
            }
            builder.setUrl(gatewayRequest.getUrl());
        }

        // The type is set on every route. For a URL-only request it stays exactly as the
        // GatewayRequest gave it.
        Request2 request = builder.setInterceptorType(interceptorType).build();

        // 2. execute
        Response2 response = executor.execute(request);
        LogUtils2.checkNotNull(response, "internal response from callback can't be null");

        // 3. extract result from HTTP response.
        final GatewayResponse<?> result = response.getResult();
        // This method does not decode the body itself. The result must already have been attached
        // to the response while the executor ran.
        return LogUtils2.checkNotNull(result, "real response can't be null");
    }

    /**
     * 请求执行器。
     */
    public interface Executor2 {
        /**
         * Execute given request.
         *
         * @param request Request object.
         * @return Response object.
         */
        @NonNull
        Response2 execute(@NonNull Request2 request) throws IOException;
    }

}
