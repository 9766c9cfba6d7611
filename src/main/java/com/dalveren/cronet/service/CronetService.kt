/*
 * Declares the contract for a Cronet-backed network service. It covers enable checks,
 * configuration and initialization from a Context, and an OkHttp Interceptor. It also covers QUIC
 * host/path registration, disk cache cleanup by time range or in full, and setters for connect,
 * event, QUIC metrics and host resolver listeners.
 */
package com.dalveren.cronet.service

import android.content.Context
import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.service.listener.CronetConnectCallback
import com.dalveren.cronet.service.listener.HostResolverListener
import okhttp3.Interceptor

interface CronetService {
    fun isCronetEnabled(): kotlin.Boolean

    fun getCronetConfiguration(): CronetConfiguration?
    fun getCronetInterceptor(): Interceptor
    fun initCronet(context: Context, config: CronetConfiguration)
    fun addQuicUrl(host: String, path: String)
    fun cleanDiskCacheFromDate(from: Long, to: Long)
    fun cleanAllDiskCache()

    fun setConnectCallback(connectListener: CronetConnectCallback)
    fun registerCronetListener(eventListener: CronetEventListener)
    fun registerQuicMetricsListener(metricsListener: CronetQuicMetricsListener)
    fun setHostResolver(hostResolverListener: HostResolverListener)

    fun setNetworkStatus(networkStatus: Int)
}
