/*
 * Bridges java.net cookie handling to the network service's cookie store, keyed by URL string.
 * Requests get one Cookie header from the service, and Set-Cookie or Set-Cookie2 response headers
 * are stored back.
 */
package net.garvevia

import com.dalveren.android.network.service.INetworkService
import java.net.CookieHandler
import java.net.URI
import java.util.Collections

class NetworkCookieHandler(val service: INetworkService) : CookieHandler() {

    companion object {
    }

    fun isCookieHeader(name: String?): Boolean {
        // Case-insensitive match, so a null name yields false.
        return name.equals("Set-cookie", ignoreCase = true) ||
                name.equals("Set-cookie2", ignoreCase = true)
    }

    override fun get(uri: URI, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        val url = uri.toString()

        val cookie = service.getCookieString(url)
        return when {
            cookie.isNullOrEmpty() -> {
                emptyMap()
            }
            else -> {
                Collections.singletonMap("Cookie", cookie)
            }
        }
    }

    override fun put(uri: URI, responseHeaders: Map<String, List<String>>?) {
        val url = uri.toString()
        responseHeaders?.let {
            it.entries.filter { isCookieHeader(it.key) }.forEach {
                // Passes each matching header's whole value list in one call, so Set-cookie and
                // Set-cookie2 give separate calls.
                service.setCookieString(url, it.value)
            }
        }
    }
}
