/*
 * Wraps the incoming OkHttp chain in a RealInterceptorChain over the caller's interceptors
 * followed by an OkHttpAdapterInterceptor, starting at index 0 with the incoming request. A fresh
 * list is built on each call, so the supplied list is never modified and the adapter always sits
 * at its end.
 */
package com.ixbevo.network.gateway.interceptor.adapter

import app.gateway.GatewayConfig
import logging.Logger2
import network.intercept.RealInterceptorChain
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用于ShopeePay okhttp拦截器的拦截器
 */
class ShopeePayOkHttpInterceptor(
    private val configManager: GatewayConfig,
    private val interceptorList: List<Interceptor>
) : Interceptor {

    companion object {
        private const val TAG = "ShopeePayOkHttpInterceptor"
    }

    /**
     * 默认的拦截器
     */
    private val adapterInterceptor: OkHttpAdapterInterceptor by lazy { OkHttpAdapterInterceptor(configManager) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realInterceptorList = mutableListOf<Interceptor>().apply {
            addAll(interceptorList)
            add(adapterInterceptor)
        }
        Logger2.debug(TAG, "拦截器列表 = $realInterceptorList")
        val request = chain.request()
        val realChain = RealInterceptorChain(chain, request, 0, realInterceptorList)
        return realChain.proceed(request)
    }
}
