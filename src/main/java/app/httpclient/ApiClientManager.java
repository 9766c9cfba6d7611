/*
 * Builds one OkHttpClient from a GatewayConfig and runs gateway requests through it, either with a
 * callback or synchronously. Each request is wrapped in a new HttpCall that receives this manager,
 * the client, the config and the cookie provider. The call is recorded in a concurrent map keyed
 * by the request until removeCall drops it. The constructor must set the cookie jar before
 * building the client, because buildClient reads that field. A cached pool of named threads, the
 * optional interceptors and the optional tracer are exposed through getters.
 */
package app.httpclient;

import androidx.annotation.NonNull;

import app.gateway.CookieProvider2;
import app.gateway.GatewayConfig;
import app.gateway2.Callback2;
import app.gateway2.GatewayRequest;
import app.gateway2.GatewayResponse;
import app.gateway2.Interceptor2;
import app.intercept.DebugInterceptor;
import app.intercept.ErrorReportInterceptor;
import app.log3.NetworkLogger;
import app.tls.Tls12SocketFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import network.model.ApiCall;
import network.model.HttpCall;

import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class ApiClientManager implements RequestExecutor {
    public final OkHttpClient okHttpClient;
    public final DebugInterceptor dnsConfig;
    public final ErrorReportInterceptor tracer;
    public final ExecutorService executor;
    /**
     * Maps each request to the call made for it; requestFor with a request equal to one already
     * present replaces that entry.
     */
    public final ConcurrentHashMap<GatewayRequest<?>, ApiCall<?>> clients = new ConcurrentHashMap<>();
    public final List<Interceptor2> interceptors = new ArrayList<>();
    public final CookieJar cookieJar;
    public final CookieProvider2 cookieProvider;
    @NonNull
    public final GatewayConfig config;

    public ApiClientManager(@NonNull GatewayConfig config,
                            @NonNull CookieProvider2 cookieProvider,
                            List<Interceptor2> interceptors,
                            DebugInterceptor dnsConfig,
                            NetworkLogger logger,
                            CookieJar cookieJar) {
        this.cookieProvider = cookieProvider;
        this.cookieJar = cookieJar;
        this.config = config;
        this.dnsConfig = dnsConfig;
        // A null or empty list leaves no interceptors; otherwise the references are copied, so
        // later changes to the caller's list are not seen here.
        if (interceptors != null && !interceptors.isEmpty()) {
            this.interceptors.addAll(interceptors);
        }
        // Without a logger no ErrorReportInterceptor is made, and getTracer returns null.
        this.tracer = logger != null? new ErrorReportInterceptor(logger) : null;
        // The cached pool creates threads on demand and reuses idle ones; newGatewayThread names
        // each new thread.
        this.executor = Executors.newCachedThreadPool(r -> newGatewayThread(r));
        // Runs last because buildClient reads the cookieJar field, which is assigned above.
        this.okHttpClient = buildClient(config);
    }

    public static Thread newGatewayThread(Runnable r) {
        final Thread thread = new Thread(r);
        // The thread id makes each name distinct; a thread with id 42 is named SPP-GATEWAY-42.
        thread.setName("SPP-GATEWAY-" + thread.getId());
        return thread;
    }

    /**
     * Makes a fresh HttpCall every time, even for a request already in the map, and records it
     * before returning it without starting it.
     */
    public final <T> ApiCall<T> requestFor(GatewayRequest<T> request) {
        HttpCall<T> call = new HttpCall<>(this, okHttpClient, config, cookieProvider, request);
        clients.put(request, call);
        return call;
    }

    /**
     * DNS setup is split around build(): initHttpDns hooks the builder first, and configureHttpDns
     * gets the finished client with the app version and crypto config. Both do nothing unless
     * debug mode is on.
     */
    public final OkHttpClient buildClient(@NonNull GatewayConfig config) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpDnsHelper.initHttpDns(config.getContext(), builder, config.getDebugMode());
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        EventListener.Factory listenerFactory = config.getEventListenerFactory();
        if (listenerFactory != null) {
            builder.eventListenerFactory(listenerFactory);
        }
        // TLS 1.2 setup is applied to the builder before the timeouts; all three timeouts are read
        // as milliseconds, so a config value of 15000 means 15 seconds.
        final OkHttpClient ok = Tls12SocketFactory.enableTls12(builder)
            .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
            .build();
        HttpDnsHelper.configureHttpDns(ok, config.getAppVersion(), config.getCryptoConfig(), config.getDebugMode());
        return ok;
    }

    /**
     * Both enqueue and execute go through requestFor, so each request lands in the clients map
     * however it is run.
     */
    @Override
    public <T> void enqueue(GatewayRequest<T> request, Callback2<T> callback) {
        requestFor(request).enqueue(callback);
    }

    @Override
    public <T> GatewayResponse<T> execute(GatewayRequest<T> request) {
        return requestFor(request).execute3();
    }

    public DebugInterceptor getDnsConfig() {
        return dnsConfig;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public List<Interceptor2> getInterceptors() {
        return interceptors;
    }

    public ErrorReportInterceptor getTracer() {
        return tracer;
    }

    /**
     * Within this class only this method removes entries, so a recorded call stays in the map
     * until it is called.
     */
    public void removeCall(GatewayRequest<?> call) {
        clients.remove(call);
    }

}
