/*
 * Carries the A/B test SDK's HTTP calls over the app's INetworkService. postRequest and getRequest
 * turn header, body and query maps into an OkHttp Request, and both hand it to enqueue. enqueue
 * runs the call in a GlobalScope coroutine on the API dispatcher, and from that thread it reports
 * the body text or an error message to the RequestCallback.
 */
package com.dalveren.foody.driver.abtest.abt

import app.logging2.logDebug
import app.logging2.logInfo
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.android.network.service.INetworkService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.garrobex.HttpRequester
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ABTestNetworkImpl : HttpRequester {

    override fun postRequest(
        path: String,
        header: Map<String, String>?,
        body: Map<String, Any>?,
        listener: HttpRequester.RequestCallback
    ) {
        // A null header map becomes an empty header set.
        val headers = header?.toHeaders() ?: Headers.Builder().build()
        var params = JSONObject()
        // Each body entry becomes a top-level JSON field; a null body gives the JSON text {}.
        body?.forEach { params.put(it.key, it.value) }
        val request = Request
            .Builder()
            .get()
            .url(path)
            .post(params.toString().toRequestBody("application/json".toMediaTypeOrNull()))
            .headers(headers)
            .build()

        enqueue(request, listener)
    }

    override fun getRequest(
        path: String,
        header: Map<String, String>?,
        query: Map<String, String>?,
        listener: HttpRequester.RequestCallback
    ) {
        val headers = header?.toHeaders() ?: Headers.Builder().build()
        // toHttpUrl throws on a malformed path, and since this happens before enqueue the
        // exception reaches the caller; addQueryParameter encodes each query entry and appends it.
        val url = path.toHttpUrl().newBuilder().apply {
            query?.forEach { addQueryParameter(it.key, it.value) }
        }.build()
        val request = Request
            .Builder()
            .get()
            .url(url)
            .headers(headers)
            .build()

        enqueue(request, listener)
    }

    @Suppress("SpellCheckingInspection")
    fun enqueue(request: Request, callback: HttpRequester.RequestCallback) {
        logDebug(TAG) { "enqueue get_client_experiments" }
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            runCatching {
                // If no INetworkService is registered, the chain yields null and neither callback
                // is called.
                SpearServiceLoader.getService(INetworkService::class.java)?.executeOrException(request)
                    ?.let {
                        if (it.isSuccessful) {
                            // A successful response with no body is reported as an empty string.
                            val resp = it.body?.string() ?: ""
                            callback.onSuccess(resp)
                            logDebug(TAG) {
                                "enqueue() >>>  success resp: $resp}"
                            }

                        } else {
                            callback.onError(it.message)
                            logInfo(TAG) {
                                "enqueue() >>>  failed with ${it.message}"
                            }
                        }
                    }
            }.onFailure {
                // Any exception thrown inside runCatching, whether from the network call or from
                // the callbacks, is reported here through onError.
                callback.onError(it.message)
                logDebug(TAG) {
                    "enqueue() >>>  failed with ${it.message}}"
                }
            }
        }
    }
    companion object {
        private const val TAG = "ABTestNetworkImpl"
    }
}
