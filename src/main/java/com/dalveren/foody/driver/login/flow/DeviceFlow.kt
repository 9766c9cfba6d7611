/*
 * Registers the device with the backend through a Retrofit DriverDeviceApi and exposes the reply
 * as an ErrorPayload. awaitResult runs the blocking call in fireImpl, stores the payload in result
 * and returns this instance, and because result is lateinit, reading value, isLoading or
 * isCancelled before that throws. No connection or a socket timeout yields code -100, any other
 * failure yields Errcode.UNKNOWN, and a received body is passed on with the server's own code.
 */
package com.dalveren.foody.driver.login.flow

import androidx.annotation.AnyThread
import app.driver.core.DriverDeviceApi
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putNumberIfNotNull
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.protocol.action.Errcode
import app.logging2.LogManager
import network2.NetworkUtils2
import app.request3.ApiResponse
import app.request3.DeviceRequestParams
import app.request3.ErrorPayload
import app.services.SpearServiceLoader
import java.net.SocketTimeoutException

class DeviceFlow(private val request: DeviceRequestParams) : ApiResponse<ErrorPayload> {

    companion object {
        private const val TAG = "DeviceFlow"

        /**
         * Shared by every DeviceFlow. A blank base URL or a missing network service throws here,
         * and because first access happens inside runCatching in fireImpl, that error becomes an
         * UNKNOWN payload carrying its message.
         */
        private val sFoodyApiService = LazyFactory.create {
            val baseUrl = GlobalConfig.apiBaseUrl
            if (baseUrl.isNullOrBlank()) {
                LogManager.logInfo(TAG) { "empty base url" }
                throw IllegalArgumentException("empty base url")
            }
            val service = SpearServiceLoader.getService(INetworkService::class.java)
            if (service == null) {
                LogManager.logInfo(TAG) { "fail to get NetworkService" }
                throw IllegalArgumentException("fail to get NetworkService")
            }
            val retrofitClient = service.getRetrofitClient(baseUrl)
            LogManager.logWarning(TAG) { "initApiService() >>> url:$baseUrl client:$retrofitClient" }
            retrofitClient.create(DriverDeviceApi::class.java)
        }
    }

    private lateinit var result: ErrorPayload

    private fun fireImpl(): ErrorPayload {
        val isNetworkAvailable = NetworkUtils2
            .isNetworkConnected(AppContextHolder.getContext())
        if (!isNetworkAvailable) {
            LogManager.logVerbose(TAG) { "fireImpl() >>> network not available" }
            // -100 marks a network failure: no connection or a timeout
            return ErrorPayload(msg = "network not available", code = -100)
        }
        // execute() is synchronous, so the caller's thread waits for the response or its failure.
        val res = kotlin.runCatching {
            sFoodyApiService.value.registerDevice(
                JsonObject().putString("device_model", request.deviceModel)
                    .putString("os_version", request.osVersion)
                    .putString("push_token", request.pushToken)
                    .putNumberIfNotNull("push_type", request.pushType)
                    .putString("channel", request.channel).putString("idfa", request.idfa)
                    .putString("mac", request.mac).putString("imei", request.imei),
            ).execute()
        }
        // Retrofit leaves body() null for unsuccessful HTTP responses, so those fall to the
        // failure branch even though res.isSuccess holds.
        val rsp: ErrorPayload? = res.getOrNull()?.body()
        return if (res.isSuccess && rsp != null) {
            LogManager
                .logDebug(TAG) { "fireImpl() >>> send device info success, code[${rsp.code}] msg:${rsp.msg}" }
            rsp
        } else {
            if (res.exceptionOrNull() is SocketTimeoutException) {
                LogManager
                    .logInfo(TAG) { "fireImpl() >>> Tob login status fail due to timeout:${res.exceptionOrNull()}" }
                ErrorPayload(
                    res.exceptionOrNull()?.message,
                    -100
                )
            } else {
                LogManager
                    .logInfo(TAG) { "fireImpl() >>> device api failure for some reason:${res.exceptionOrNull()}\nresponse empty?[${rsp == null}]" }
                // When no exception was thrown, as for an empty or unsuccessful response, msg is
                // null.
                ErrorPayload(
                    res.exceptionOrNull()?.message,
                    Errcode.UNKNOWN.value
                )
            }
        }
    }

    override val value: ErrorPayload
        get() {
            return this.result
        }

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        // Always false, so no class is ever matched against this flow.
        return false
    }

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<ErrorPayload> {
        result = fireImpl()
        return this
    }

    override fun isLoading(): Boolean {
        // True for both the offline and the timeout payloads, which share code -100.
        return -100 == result.code
    }

    override fun toString(): String {
        return "DeviceProcessor@[${hashCode()}]"
    }

    override fun isCancelled(): Boolean {
        // True only when the server's code equals Errcode.OK.
        return Errcode.OK.value == result.code
    }

}
