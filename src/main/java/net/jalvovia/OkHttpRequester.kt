/*
 * Implements the HTTP requester interface on OkHttp. GET and POST requests are built from optional
 * header maps, and a POST body is serialized as a JSON object. Each request is enqueued
 * asynchronously on one shared client. Results come back on OkHttp's callback thread through
 * GetCallback or PostCallback, which pass a non-empty body to onSuccess and HTTP or I/O failures
 * to onError.
 */
package net.jalvovia

import featuretoggle.FeatureToggles.FeatureToggleB
import java.io.IOException
import java.util.concurrent.TimeUnit
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class OkHttpRequester : net.garrobex.HttpRequester {
    /**
     * Built once in init with 30-second connect, read and write timeouts, and reused for every
     * call.
     */
    var client: okhttp3.OkHttpClient

    init {
        client = okhttp3.OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    override fun getRequest(
        url: String,
        header: Map<String, String>?,
        query: Map<String, String>?,
        listener: net.garrobex.HttpRequester.RequestCallback
    ) {
        // A null header map sends no extra headers.
        val headers = if (header != null) {
            header.toHeaders()
        } else Headers.Builder().build()
        val request = Request.Builder()
            .get()
            .url(url)
            .headers(headers)
            .build()
        client.newCall(request).enqueue(GetCallback(listener))
    }

    override fun postRequest(
        url: String,
        header: Map<String, String>?,
        jsonBody: Map<String, Any>?,
        requestCallback: net.garrobex.HttpRequester.RequestCallback
    ) {
        val headers = if (header != null) {
            header.toHeaders()
        } else Headers.Builder().build()
        // Entries are copied one by one; org.json drops keys whose value is null, and a null or
        // empty map posts {}.
        val json = JSONObject()
        if (jsonBody != null) {
            for (key in jsonBody.keys) {
                json.put(key, jsonBody[key])
            }
        }
        val body =
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                json.toString()
            )

        // While FeatureToggleB is enabled, logs the original map rather than the serialized JSON.
        if (FeatureToggleB.instance.isEnabled()) {
            Logger.log("ABT", "request body:$jsonBody")
        }

        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(body)
            .build()
        client.newCall(request).enqueue(PostCallback(requestCallback))
    }


    /**
     * The listener may be null, in which case every result is dropped.
     */
    class GetCallback(val listener: net.garrobex.HttpRequester.RequestCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener?.onError(e.message)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // string() reads the whole body; a missing or empty body reaches neither onSuccess
                // nor onError.
                val ret: String? = response.body?.string()
                if (ret != null && ret.isNotEmpty()) {
                    listener?.onSuccess(ret)
                }
            } else {
                // The code is joined directly to the message, so 404 with Not Found gives "404Not
                // Found".
                listener?.onError(response.code.toString() + response.message)
                response.close()
            }
        }
    }

    class PostCallback(val listener: net.garrobex.HttpRequester.RequestCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener?.onError(e.message)
        }

        /**
         * Uses the same rules as GetCallback.onResponse: only a non-empty successful body reaches
         * onSuccess.
         */
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val ret: String? = response.body?.string()
                if (ret != null && ret.isNotEmpty()) {
                    listener?.onSuccess(ret)
                }
            } else {
                listener?.onError(response.code.toString() + response.message)
                response.close()
            }
        }
    }
}
