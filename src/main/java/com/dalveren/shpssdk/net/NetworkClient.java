package com.dalveren.shpssdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.network.TaskExecutor2;
import com.dalveren.shpssdk.net.http.io.RealRequestCall;
import com.dalveren.shpssdk.net.http.io.RequestCall;
import com.dalveren.shpssdk.net.http.urlconnection.SslUtils;
import com.dalveren.shpssdk.net.request.HttpRequest;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>
 * HTTP 网络请求客户端，持有调度器、SSL 配置及代理设置，
 * 并负责创建请求调用对象。
 */
public final class NetworkClient {
    /* SSL 配置 */
    private final SslUtils sslConfig;

    {
        // Runs before the constructor body, so sslConfig always exists before any setter or getter
        // can reach it.
        sslConfig = new SslUtils();
    }

    /*代理信息*/
    private Proxy proxy;
    /**
     * One dispatcher per client; every call created by newCall or newCallForUrl is passed this
     * same client.
     */
    private final TaskExecutor2 dispatcher = new TaskExecutor2();

    public NetworkClient() {
    }

    /**
     * 判断当前网络是否可用
     *
     * @return true 表示可用，false 表示不可用
     */
    public static boolean isNetworkAvailable() {
        // Returns false when there is no context, no active network, or any Throwable. That
        // includes a null manager, which fails on the next call and is caught below.
        Context c = AppContextHolder.getInstance().getContext();
        if (c != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(HexXorCodec.decodeXorHex("1418191B1315011C001E030E", "wwwuvvuuv"));
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only the URL is set; headers, body and media type keep the builder's defaults.
     */
    private HttpRequest buildRequest(String url) {
        return new HttpRequest.RequestBuilder()
                .setUrl(url)
                .build();
    }

    /**
     * 写入代理地址
     *
     * @param host 代理地址
     * @param port 代理端口
     */
    public void setHttpProxy(String host, int port) {
        // InetSocketAddress tries to resolve host here, which may block. A port outside 0–65535
        // throws IllegalArgumentException.
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * 构造一个新的 {@link RequestCall} 对象
     *
     * @param url 请求的 URL 地址
     * @return 封装了 URL 的 {@link RequestCall} 实例
     */
    public RequestCall newCallForUrl(String url) {
        return new RealRequestCall(this, buildRequest(url));
    }

    /**
     * 设置 SSL 套接字工厂
     *
     * @param socketFactory SSLSocketFactory 实例
     * @return 当前实例，支持链式调用
     */
    public NetworkClient setSslSocketFactory(SSLSocketFactory socketFactory) {
        sslConfig.setSocketFactory(socketFactory);
        return this;
    }

    /**
     * 设置 SSL 配置
     *
     * @param signature  配置参数
     * @param keyManager KeyManager 数组
     * @return 当前实例，支持链式调用
     */
    public NetworkClient setSslConfig(HashMap<String, String> signature, KeyManager[] keyManager) {
        sslConfig.init(signature, keyManager);
        return this;
    }

    /**
     * Null until setHttpProxy or setProxy is called; setProxy(null) clears it again.
     */
    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }


    /**
     * 获取调度器
     *
     * @return 返回持有的 {@link TaskExecutor2} 实例
     */
    public TaskExecutor2 getDispatcher() {
        return dispatcher;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslConfig.getSocketFactory();
    }

    public RequestCall newCall(HttpRequest request) {
        return new RealRequestCall(this, request);
    }

}
