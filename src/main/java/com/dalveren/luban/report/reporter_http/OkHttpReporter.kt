/*
 * Sends a ReportPayload over HTTP using a request built by the subclass's buildRequest and an
 * OkHttpClient obtained through clientLazy. deliver returns the delivery status with a short
 * reason, report keeps only the status, and reportAndParse also decodes a delivered body into a
 * given class with Gson. Client settings are read from the companion's shared fields, which
 * configure sets. They only affect a client when createClient runs.
 */
package com.dalveren.luban.report.reporter_http

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.stream.JsonToken
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.net.NetMgr
import appstate.AppContextHolder
import app.event2.ReportPayload
import java.nio.charset.Charset
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import com.google.gson.reflect.TypeToken
import sampling.TaskSampler
import com.dalveren.android.foody.kit.common.LazyFactory

abstract class OkHttpReporter : TaskSampler() {
    private val clientLazy = LazyFactory.create { createClient() }

    /**
     * Returns null for a null or non-HTTP payload, a status other than DELIVERED, a missing body,
     * or any Throwable, including parse failures.
     */
    suspend fun <T> reportAndParse(info: ReportPayload?, type: Class<T>): T? {
        if (info == null || !info.isHTTPData) return null
        info.onPreReport()
        try {
            LLog.info(TAG, "report: start")

            val client = getHttpClient()
            val request = buildRequest(info)
            val response = client.newCall(request).execute()
            val responseCode = response.code
            LLog.info(TAG, "responseCode: ${responseCode}")

            val status = NetMgr.toDeliveryStatus(responseCode);

            // Early returns close the response by hand because it is not wrapped in use.
            if (status != DeliveryStatus.DELIVERED) {
                response.close()
                return null
            }

            val responseBody = response.body ?: run {
                response.close()
                return null
            }

            val gson = Gson()
            val adapter = gson.getAdapter(TypeToken.get(type))
            val reader = gson.newJsonReader(responseBody.charStream())
            // use closes the body after parsing; the peek check makes trailing content after the
            // first JSON value count as a failure.
            return responseBody.use {
                val result: T? = adapter.read(reader)
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                result
            }
        } catch (ex : Throwable) {
            LLog.info(TAG, "error: msg: ${ex.message}")
            return null
        }
    }

    open suspend fun report(info: ReportPayload?, sample: Int) : DeliveryStatus {
        return this.deliver(info, sample).first;
    }

    /**
     * Gives FAILURE for a null or non-HTTP payload, UNDELIVERED with the exception message on any
     * Throwable, and otherwise NetMgr's status with a reason such as "code:200".
     */
    override suspend fun deliver(info: ReportPayload?, sample: Int) : Pair<DeliveryStatus, String> {
        if (info == null || !info.isHTTPData) {
            return Pair(DeliveryStatus.FAILURE, "not http data")
        }

        info.onPreReport()
        var response: Response? = null
        return try {
            LLog.info(TAG, "report: start")

            val client = getHttpClient()
            val request = buildRequest(info)
            response = client.newCall(request).execute()
            val responseCode = response.code
            LLog.info(TAG, "responseCode: $responseCode")

            val status = NetMgr.toDeliveryStatus(responseCode)

            // When this flag is set, the whole body is read into memory just to log it.
            if (AppContextHolder.defaultFlag) {
                val responseText = response.body?.byteStream()
                    ?.bufferedReader(Charset.defaultCharset())?.readText()
                LLog.info(
                    TAG,
                    "Request completed with code ${response.code}, text:  $responseText"
                )
            }

            // The finally block still runs after this return and closes the response.
            return Pair(status, "code:" + responseCode);
        } catch (ex: Throwable) {
            LLog.info(TAG, "error: msg: ${ex.message}")
            Pair(DeliveryStatus.UNDELIVERED, "exception:" + ex.message)
        } finally {
            // A failure while closing is only logged, so it cannot replace the result already
            // chosen.
            try {
                response?.close()
            } catch (ex: Throwable) {
                LLog.error(TAG, "error: msg: ${ex.message}")
            }
        }
    }

    private fun getHttpClient() = clientLazy.value

    @Throws(JSONException::class)
    abstract suspend fun buildRequest(info: ReportPayload): Request

    /**
     * Uses the external template's builder only when useOutHttpClientTpl is set. It falls back to
     * createBuilder when the flag is off, the provider is null, or invoking it throws.
     */
    private fun createClient(): OkHttpClient {
        var builder: OkHttpClient.Builder? = null

        if (useOutHttpClientTpl) {
            try {
                builder = httpClientTemplateProvider?.invoke()?.newBuilder()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            LLog.warn(TAG, "useOutHttpClientTpl builder $builder")
        }

        if (builder == null) {
            builder = createBuilder()
            LLog.info(TAG, "use origin builder $builder")
        }

        // Restricting protocols to HTTP/1.1 applies to either builder.
        if (forceHttp11) {
            LLog.info(TAG, "forceHttp11 true")
            try {
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1))
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        return builder.build()
    }

    /**
     * Connect, read and write timeouts are each 60 seconds.
     */
    protected fun createBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }
    }

    companion object {
        private const val TAG = "OkHttpReporter"

        /**
         * These companion fields are shared by every subclass and instance.
         */
        private var forceHttp11 = false

        private var useOutHttpClientTpl = false

        private var httpClientTemplateProvider: (() -> OkHttpClient)? = null

        /**
         * Null flags become false. A null provider makes createClient fall back to createBuilder
         * even if useOutHttpClientTpl is true.
         */
        fun configure(
            forceHttp11: Boolean?,

            useOutHttpClientTpl: Boolean?,

            httpClientTemplateProvider: (() -> OkHttpClient)?
        ) {
            this.forceHttp11 = forceHttp11 ?: false

            this.useOutHttpClientTpl = useOutHttpClientTpl ?: false

            this.httpClientTemplateProvider = httpClientTemplateProvider
        }
    }
}
