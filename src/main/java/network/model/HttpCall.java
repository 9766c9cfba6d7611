/*
 * Runs one gateway request through two nested interceptor chains and turns the outcome into a
 * GatewayResponse. execute3 runs the request on the caller's thread, while enqueue hands the same
 * work to the platform executor and reports the result to a Callback2. The outer chain holds the
 * platform's interceptors followed by a GatewayRequestInterceptor, whose Executor2 builds an inner
 * chain over Request2 and Response2 that ends in the HTTP send. The request is removed from the
 * platform whenever execution ends, and exceptions come back as error responses instead of
 * propagating.
 */
package network.model;

import androidx.annotation.NonNull;

import app.gateway.CookieProvider2;
import app.gateway.GatewayConfig;
import app.gateway.interceptor.InterceptorProvider;
import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import app.gateway2.Interceptor2;
import app.httpclient.ApiClientManager;
import app.intercept.DataFormatInterceptor;
import app.intercept.DebugInterceptor;
import app.intercept.ErrorReportInterceptor;
import app.intercept.GatewayRequestInterceptor;
import app.intercept.SendRequestInterceptor;

import net.misarex.HttpExecutor;
import net.misarex.OkHttpExecutor;

import logging.Logger2;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpCall<T> implements ApiCall<T> {

    public final ApiClientManager platform;

    public final CookieProvider2 converter;
    public final GatewayConfig serializer;
    public final GatewayRequest<T> request;
    public final HttpExecutor clientAdapter;
    /**
     * Only read in this class; while true, enqueue and deliverResponse return without running the
     * request, so no callback fires.
     */
    public boolean canceled;

    /**
     * Construct
     *
     * @param platform   Platform
     * @param httpClient HttpClient
     * @param serializer DataSerializer
     * @param converter  Converter
     * @param request    Netrequest
     */
    public HttpCall(ApiClientManager platform, OkHttpClient httpClient, GatewayConfig serializer,
                    CookieProvider2 converter, GatewayRequest<T> request) {
        this.platform = platform;
        this.converter = converter;
        this.serializer = serializer;
        this.request = request;
        // The OkHttpClient is wrapped once per call, and execute3 hands this adapter to the inner
        // chain's SendRequestInterceptor.
        this.clientAdapter = new OkHttpExecutor(httpClient);
    }

    /**
     * 回调结果.
     *
     * @param apiCallback ApiCallback.
     */
    private void deliverResponse(final Callback2<T> apiCallback) {
        // Checked again on the worker thread because the public flag can change between enqueue
        // and the moment the executor runs this task.
        if (isCanceled()) {
            return;
        }

        // The request runs even with a null callback; its result is then discarded.
        GatewayResponse<T> resp = execute3();
        if (apiCallback == null) {
            return;
        }

        // Success passes only the data; failure passes code, message and error data, for example
        // -2 with the exception message after an IOException.
        if (resp.isSuccess()) {
            apiCallback.onSuccess(resp.getData());
        } else {
            apiCallback.onError(resp.getCode(), resp.getMsg(), resp.getErrorData());
        }
    }

    @Override
    public void enqueue(Callback2<T> callback) {
        if (isCanceled()) {
            return;
        }
        // 异步请求
        platform.getExecutor().execute(() -> deliverResponse(callback));
    }

    @Override
    public GatewayResponse<T> execute3() {
        GatewayResponse<T> response;
        try {
            response = executeRequest(request, clientAdapter);
        } catch (final Exception e) {
            // Any Exception, including runtime failures from interceptors or the chain's
            // IndexOutOfBoundsException, becomes an error response; Errors still propagate.
            response = createErrorResponse(e);
        } finally {
            // Runs on success and failure alike, so the platform stops tracking the request once
            // this call returns or throws.
            platform.removeCall(request);
        }

        return response;
    }

    /**
     * Maps a throwable to an error code: null gives -4 with no message, an IOException gives -2
     * and anything else gives -1, with the throwable's own message, which may be null.
     */
    public final GatewayResponse<T> createErrorResponse(Throwable throwable) {
        GatewayResponse<T> response = new GatewayResponse<>();
        if (throwable == null) {
            response.setCode(-4);
        } else {
            response.setMsg(throwable.getMessage());
            if (throwable instanceof IOException) {
                response.setCode(-2);
            } else {
                response.setCode(-1);
            }
        }

        return response;
    }

    @NonNull
    public GatewayResponse<T> executeRequest(@NonNull GatewayRequest<T> request,
                                             @NonNull HttpExecutor executor) throws IOException {
        // The platform's list is copied below rather than modified, so the core interceptor
        // appended here never enters it.
        List<Interceptor2> interceptors = platform.getInterceptors();
        DebugInterceptor dnsCfg = platform.getDnsConfig();
        ErrorReportInterceptor reporter = platform.getTracer();

        List<Interceptor2> finalInterceptors = new ArrayList<>(interceptors.size() + 1);
        // 添加本地拦截器
        finalInterceptors.addAll(interceptors);
        // 添加核心拦截器
        finalInterceptors.add(new GatewayRequestInterceptor(converter, serializer,
                new GatewayRequestInterceptor.Executor2() {
                    // 最核心的网络执行
                    @Override
                    @NonNull
                    public Response2 execute(@NonNull Request2 request) throws IOException {
                        // Built fresh for every send so the typed interceptors match this
                        // request's interceptor type; the order is optional DNS config, optional
                        // tracer, DataFormatInterceptor, typed interceptors, then the sender.
                        List netInterceptors = new ArrayList<>();
                        if (dnsCfg != null) {
                            netInterceptors.add(dnsCfg);
                        }

                        if (reporter != null) {
                            netInterceptors.add(reporter);
                        }

                        Logger2.log("OkHttpCall","requestInterceptorType ------> " + request.getInterceptorType());
                        List typedInterceptors =
                                InterceptorProvider.createInterceptors(request.getInterceptorType());
                        Logger2.log("OkHttpCall","requestInterceptorType interceptorList  ------> " + typedInterceptors);
                                netInterceptors.add(new DataFormatInterceptor());
                        netInterceptors.addAll(typedInterceptors);
                        // Must stay last: the chain throws once it runs past the end of the list,
                        // so this final entry has to produce the Response2 itself.
                        netInterceptors.add(new SendRequestInterceptor(executor));
                        ResponseInterceptorChain chain = new ResponseInterceptorChain(netInterceptors, 0, request);
                        return chain.proceed(request);
                    }
                }));

        NetworkInterceptorChain chain = new NetworkInterceptorChain(finalInterceptors, 0, request);
        // Unchecked cast: the chain returns GatewayResponse<?>, and this relies on the
        // interceptors returning a response of the request's type T.
        return (GatewayResponse<T>) chain.proceed(request);
    }

    /**
     * 是否已经canceled.
     *
     * @return true if canceled.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
