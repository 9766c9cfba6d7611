/*
 * Implements HttpRequester by delegating cookie writes and reads for a URL to the INetworkService
 * that SpearServiceLoader provides. The service is looked up again on every call. request stores
 * the single cookie string from CookieData and returns 1 on success, or 0 when the service is
 * missing or any exception is thrown. getCookies returns cookie name/value pairs as a JsonObject,
 * which is empty when there is no service or no cookies.
 */
package com.dalveren.foody.driver.react.module.spp

import app.json.toJsonString
import com.dalveren.android.network.service.INetworkService
import net.HttpRequester
import id.CookieData
import com.google.gson.JsonObject
import app.logging2.logDebug
import app.logging2.logInfo
import app.services.SpearServiceLoader

class CookieProvider : HttpRequester {

    // returns 1 on success, 0 on failure
    override fun request(url: String, params: CookieData): Int{
        return try {
            val networkService = SpearServiceLoader.getService(
                INetworkService::class.java
            ) ?: return 0
            networkService.setCookieString(url, arrayListOf(params.cookieString))
            logDebug("CookieProvider"){
                "setCookie() >>> success, url:" + url + ", cookies: " + params.cookieString
            }
            1
        } catch (e: Exception) {
            logInfo("CookieProvider"){
                "setCookie() >>> Failed, caused: ${e.message}"
            }
            0
        }
    }

    override fun getCookies(url: String): JsonObject {
        val json = JsonObject()
        val networkService = SpearServiceLoader.getService(INetworkService::class.java)
        val cookies = networkService?.getCookies(url)
        if (cookies != null) {
            for (cookie in cookies) {
                // If two cookies share a name, the later one overwrites the earlier one in the
                // JSON object.
                json.addProperty(cookie.name, cookie.value)
            }
        }
        logDebug("CookieProvider"){
            "getCookies() >>> return ${json.toJsonString()}"
        }
        return json
    }


}
