/*
 * Sends chat POST requests through the network service obtained from SpearServiceLoader and passes
 * each non-null response to FoodyChatErrorReporter before returning it unchanged.
 */
package com.dalveren.foody.driver.im.init

import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.google.gson.JsonObject
import network5.PostRequester
import okhttp3.Response

internal class FoodyChatHttpService : PostRequester {

    private val chatErrorReporter by lazy { FoodyChatErrorReporter() }

    override fun doPost(url: String, jsonBody: JsonObject): Response? {
        // With no service registered, the response is null, so nothing is reported and null is
        // returned.
        val loadService = SpearServiceLoader.getService(INetworkService::class.java)
        val response = loadService?.doPost(
            url,
            jsonBody
        )

        if (response != null) {
            chatErrorReporter.reportErrorIfNeed(url, response)
        }

        return response
    }
}
