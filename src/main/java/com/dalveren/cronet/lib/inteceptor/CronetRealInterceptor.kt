/*
 * Runs OkHttp requests through Cronet. intercept builds a Cronet request from the OkHttp request,
 * registers it in activeCalls under its OkHttp Call, starts it and has ResponseConvert produce the
 * Response. If the factory returns null, the request goes on down the OkHttp chain instead. Every
 * 5 seconds a background task cancels Cronet requests whose Call was cancelled, recording
 * CANCEL_EXCEPTION, and drops finished ones.
 */
package com.dalveren.cronet.lib.inteceptor

import com.dalveren.cronet.lib.CronetFactory
import com.dalveren.cronet.lib.exception.OriginCode
import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.response.CronetRequestCallback
import com.dalveren.cronet.lib.response.ResponseConvert
import com.dalveren.cronet.lib.utils.LogUtils
import com.dalveren.cronet.tag.CronetTag

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CronetRealInterceptor : Interceptor, AutoCloseable {

    private  val TAG: String = "CronetRealInterceptor"
    /**
     * Written by intercept on caller threads and scanned by the scheduled task, hence the
     * concurrent map. A call that succeeds stays here until the task sees it done or cancelled.
     */
    private val activeCalls = ConcurrentHashMap<Call, CronetRequestInfo>()
    private val scheduledExecutor: ScheduledExecutorService = ScheduledThreadPoolExecutor(2)
    private val CANCELLATION_CHECK_INTERVAL_SECONDS: Long = 5
    init {
        // Periodically propagates OkHttp call cancellation to the Cronet requests
        scheduledExecutor.scheduleAtFixedRate({
            // This iterator is weakly consistent, so it tolerates intercept adding or removing
            // entries mid-pass. iterator.remove deletes the current entry from the map.
            val iterator = activeCalls.iterator()
            while (iterator.hasNext()) {
                // The catch sits inside the loop so that one failing entry doesn't end the pass.
                // An exception escaping a scheduleAtFixedRate task would also stop all later runs.
                try {
                    val (call, info) = iterator.next()
                    if (call.isCanceled()) {
                        info.metrics.errorMessage = "Requests are canceled by caller CRONET_CANCEL_EXCEPTION"
                        info.metrics.errorCode = OriginCode.CANCEL_EXCEPTION
                        LogUtils.w(TAG, info.metrics.errorMessage)
                        iterator.remove()
                        info.urlRequest.cancel() // cancel request
                    } else if (info.urlRequest.isDone()) {
                        // A finished request (body read to its end) has nothing left to cancel.
                        iterator.remove()
                    }
                } catch (e: RuntimeException) {
                    LogUtils.w(TAG, "Unable to propagate cancellation status ${e.message}")
                }
            }
        }, CANCELLATION_CHECK_INTERVAL_SECONDS, CANCELLATION_CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS)
    }

    /**
     * Both timestamps start as now. With a CronetTag, queueStartTime is replaced by the time
     * OkHttp queued the call, so queue time covers the wait before this interceptor; the uptime
     * copy is set only in that case.
     */
    private fun initMetrics(netWorkMetrics: NetWorkMetrics, cronetTag: CronetTag?, chain: Interceptor.Chain) {
        netWorkMetrics.queueStartTime = System.currentTimeMillis()
        netWorkMetrics.enterInterceptor = System.currentTimeMillis()
        netWorkMetrics.originalRequestHashCode = chain.call().request().hashCode()
        if (cronetTag != null) {
            netWorkMetrics.queueStartTime = cronetTag.okhttpQueueStartTime
            netWorkMetrics.netWorkUptimeMetrics.queueStartTime = cronetTag.okhttpQueueStartUptime
        }

    }

    private fun tagInfo(request: Request, netWorkMetrics: NetWorkMetrics): CronetTag? {

        // Without a CronetTag this returns null and leaves the metrics fields untouched. With one,
        // cronetFlag reads like "cr_<status>;rs_<reason>".
        return request.tag(CronetTag::class.java)?.also {
            netWorkMetrics.sourceID = it.sourceID
            netWorkMetrics.requestID = it.requestID
            netWorkMetrics.cronetFlag = "cr_${it.cronetComponentStatus};rs_${it.cronetReason}"
            netWorkMetrics.filterIps = it.httpdnsFilterIps
        }
        
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val netWorkMetrics = NetWorkMetrics()
        val tag = tagInfo(request, netWorkMetrics)
        val cronetRequestCallback =
            CronetRequestCallback(request, chain.readTimeoutMillis().toLong(), netWorkMetrics)
        val urlRequest = CronetFactory.get().createRequest(request, cronetRequestCallback, netWorkMetrics)
        initMetrics(netWorkMetrics, tag, chain)

        // Here the call is never registered, and the prepared callback and metrics are dropped.
        if (urlRequest == null) {
            LogUtils.d("request create return null, will use okhttp make request ")
            return chain.proceed(request)
        }

        // Registered before start so that the cancellation task can reach the request from its
        // first pass.
        activeCalls[chain.call()] = CronetRequestInfo(urlRequest, netWorkMetrics)
        urlRequest.start()
        try {
            val response = ResponseConvert(request, urlRequest, netWorkMetrics)
                .toResponse(request, cronetRequestCallback)
            LogUtils.d("response-> ${"[${response.code}] -> [${response.protocol}] [${netWorkMetrics.networkProtocolName}] url:[${response.request.url}] "}")
            return response
        } catch (e: Exception) {
            activeCalls.remove(chain.call())
            LogUtils.d("cronet exception -> ${"${netWorkMetrics.requestURL} "}")
            throw e
        }
    }

    override fun close() {
        // Stops future cancellation passes only. In-flight Cronet requests keep running.
        scheduledExecutor.shutdown()
    }
}
