/*
 * Watches responses from the Google Maps Directions JSON endpoint and reports their outcome to
 * Boussole under one error code, without changing the response returned. A failed HTTP call is
 * reported with its status code as text. For a successful call, the JSON is parsed with the app
 * config's Gson and its status is reported, and in uat a ZERO_RESULTS body is also logged in full.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.config.holder.ConfigHolder
import app.network8.DirectionsResponse
import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Response

class GoogleMapApiInterceptor : Interceptor {

    companion object {
        private const val TAG = "GoogleMapApiInterceptor"
        private const val DISALLOWED_HOST = "maps.googleapis.com"
        private const val DISALLOWED_PATH = "/maps/api/directions/json"
        private const val STATUS_USEFUL_LOGGING = "ZERO_RESULTS"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request is always forwarded first, so the checks below only observe the result, and
        // every other host or path is returned untouched.
        val response = chain.proceed(request)
        if (request.url.host == DISALLOWED_HOST
            && request.url.encodedPath == DISALLOWED_PATH
        ) {
            if (!response.isSuccessful) {
                LogManager.logInfo(TAG) { "google map api request failed, code = ${response.code}" }
                reportAction(response.code.toString())
            } else {
                // boussole
                val content = NetworkConst.getResponseJson(response, TAG)
                    ?: return response
                val directionsResponse: DirectionsResponse? =
                    ConfigHolder.instance.appConfigManager.gson.safelyFromJson(content, DirectionsResponse::class.java)
                // If parsing yields null, status is null and is reported that way.
                val status = directionsResponse?.status
                reportAction(status)
                if (STATUS_USEFUL_LOGGING.equals(status, ignoreCase = true) && isUat()) {
                    LogManager.logWarning(TAG) { content }
                }
            }
        }
        return response
    }


    fun isUat() = "uat" == GlobalConfig.instance.normalizedEnv

    fun reportAction(action: String?) {
        Boussole.instance.error(80500003, action = action)
    }
}
