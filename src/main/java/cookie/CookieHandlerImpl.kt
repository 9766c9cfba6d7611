package cookie

import android.webkit.CookieManager
import java.net.CookieHandler
import java.net.URI

/**
 * The web views' cookies (android.webkit.CookieManager) as a java.net cookie handler, so requests a
 * web page makes through the app carry the page's cookies, and cookies set in the answers reach the
 * page.
 */
class CookieHandlerImpl : CookieHandler() {
    override fun get(uri: URI, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        val cookie = CookieManager.getInstance().getCookie(uri.toString())
        return if (cookie.isNullOrEmpty()) emptyMap() else mapOf("Cookie" to listOf(cookie))
    }

    override fun put(uri: URI, responseHeaders: Map<String, List<String>>?) {
        val manager = CookieManager.getInstance()
        responseHeaders?.forEach { (name, values) ->
            if (name.equals("Set-Cookie", ignoreCase = true) || name.equals("Set-Cookie2", ignoreCase = true)) {
                values.forEach { manager.setCookie(uri.toString(), it) }
            }
        }
    }
}
