/*
 * Synchronizes a clock reference with the server as a startup task: run launches an IO coroutine
 * that keeps calling doNtpSync until it reports success or ten attempts are used. doNtpSync asks
 * NtpHelper whether to contact the server, then fetches the timestamp endpoint with the HTTP cache
 * bypassed. It turns the Gson-parsed body into a Result2 and records the outcome in NtpHelper,
 * either saving the timestamp or resetting the record. The boolean that drives the retry loop is
 * read back from NtpHelper afterwards, so NtpHelper's shared state decides when the loop stops.
 */
package com.dalveren.foody.driver.global.init.tasks

import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.ntp.NtpHelper
import app.startup.graph.SimpleInitTask
import kotlinx.coroutines.delay
import app.logging2.LogManager
import okhttp3.CacheControl
import okhttp3.Request
import app.result2.Result2
import app.services.SpearServiceLoader
import java.util.concurrent.atomic.AtomicInteger

object NtpInitTask : SimpleInitTask() {

    /**
     * Resolved on first use through the service loader; when it is null, no request is sent and
     * the attempt fails with "Request failed".
     */
    private val networkService by LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Built once by plain concatenation when the object initializes, so apiBaseUrl must end with a
     * slash for the path to join correctly.
     */
    private val timestampUrl = GlobalConfig.instance.apiBaseUrl + "api/driver/timestamp"

    /**
     * The anonymous TypeToken subclass keeps BaseResponse<ServerTimeStamp> at runtime, so Gson
     * fills data with ServerTimeStamp rather than a generic map.
     */
    class NtpResponseType : TypeToken<BaseResponse<ServerTimeStamp>>()

    /**
     * Lives in the object and is never reset here, so every call of run shares the same
     * ten-attempt budget.
     */
    private val retryCount = AtomicInteger(0)

    private fun doNtpSync(): Boolean {
        /**
         * A request is made only when NtpHelper reports the local record as valid; otherwise the
         * method logs and returns true, which ends the retry loop without any network call.
         */
        if (NtpHelper.instance.isLocalRecordValid()) {
            val request = Request.Builder()
                .url(timestampUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
            // Synchronous call; run invokes doNtpSync only inside the coroutine started by
            // launchOnIo.
            val response = networkService?.execute(request)
            val result = when {
                response == null -> {
                    Result2.Failure(HttpException(message = "Request failed"))
                }

                !response.isSuccessful -> {
                    // The body is not read on this path, so the response is closed here to release
                    // its connection.
                    response.close()
                    Result2.Failure(HttpException(response.code, response.message))
                }

                else -> {
                    // Any exception thrown while reading the body or parsing it is caught and
                    // becomes a Failure whose HttpException carries that exception as its cause.
                    runCatching {
                        when (val responseStr = response.body?.string()) {
                            null, "" -> Result2.Failure(HttpException(message = "Response body is empty"))
                            else -> {
                                val bodyType = NtpResponseType().type
                                val rawResponse =
                                    Gsons.instance.default.fromJson<BaseResponse<ServerTimeStamp>>(
                                        responseStr, bodyType
                                    )
                                when (rawResponse) {
                                    null -> Result2.Failure(HttpException(message = "Response body is empty"))
                                    else -> when (rawResponse.code) {
                                        // Business code 0 means success; any other code becomes a
                                        // BizException failure that still passes data along.
                                        0 -> when (ServerTimeStamp::class.java.name) {
                                            emptyClazzName -> Result2.Success(Empty() as ServerTimeStamp)
                                            else -> {
                                                when (val data = rawResponse.data) {
                                                    null -> Result2.Failure(
                                                        HttpException(
                                                            message = "Response data filed required nonNull but null"
                                                        )
                                                    )

                                                    else -> Result2.Success(data)
                                                }
                                            }
                                        }

                                        else -> Result2.Failure(
                                            BizException(rawResponse.code, rawResponse.msg),
                                            rawResponse.data
                                        )
                                    }
                                }
                            }
                        }
                    }.let { outcome ->
                        outcome.getOrNull() ?: Result2.Failure(
                            outcome.exceptionOrNull()?.let { e -> HttpException(cause = e) }
                                ?: HttpException(message = "Unknown Error")
                        )
                    }
                }
            }

            // The server timestamp string is parsed to Long; when safelyToLong yields null, -1L is
            // saved instead.
            if (result is Result2.Success) {
                LogManager.logWarning("NtpInitTask") { "Sync utc success, ${System.currentTimeMillis()}" }
                NtpHelper.instance.saveSyncResult(
                    result.data.timestamp.safelyToLong() ?: -1L
                )
            }
            if (result is Result2.Failure) {
                LogManager.logWarning("NtpInitTask") { "Sync utc failed" }
                NtpHelper.instance.resetSyncRecord()
            }

        } else {
            LogManager.logWarning("NtpInitTask") { "No need re-sync." }
            return true
        }
        /**
         * The result comes from NtpHelper rather than from result, so a failed attempt still ends
         * the loop if NtpHelper already counts as synced.
         */
        return NtpHelper.instance.hasBeenSynced()
    }

    override fun run() {
        // retry with a growing delay until the sync succeeds, at most 10 times
        launchOnIo {
            // incrementAndGet runs before doNtpSync, and each failure waits retryCount seconds: 1
            // s after the first attempt, 2 s after the second, up to 10 s after the tenth. After
            // that the counter reaches 11 and the loop exits without another call, so ten failures
            // spend 55 s waiting.
            while (retryCount.incrementAndGet() <= 10 && !doNtpSync()) {
                delay(1000 * retryCount.get().toLong())
            }
        }
    }

    @Keep
    data class ServerTimeStamp(
        val timestamp: String = ""
    )
}
