/*
 * Bridges OkHttp's CookieJar to the WebView CookieManager, so HTTP calls send the cookies stored
 * for the URL and write response cookies back, one per setCookie call.
 */
package app.modules

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class WebViewCookieJar : CookieJar {
  private var firstLoad = true

  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    if (firstLoad) {
      firstLoad = false
    }

    // If CookieManager.getInstance throws, the request goes out without cookies instead of
    // failing.
    val manager = getCookieManager() ?: return emptyList()
    val cookieStr = manager.getCookie(url.toString())
    if (cookieStr.isNullOrEmpty()) return emptyList()

    val list = mutableListOf<Cookie>()
    // getCookie returns pairs joined by semicolons; each piece is parsed against url, and any that
    // Cookie.parse rejects is skipped.
    for (pair in cookieStr.split(";")) {
      val httpCookie = Cookie.parse(url, pair)
      if (httpCookie != null) {
        list.add(httpCookie)
      }
    }
    return list
  }

  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    val manager = getCookieManager() ?: return
    for (cookie in cookies) {
      manager.setCookie(url.toString(), cookie.toString())
    }
  }

  private fun getCookieManager(): CookieManager? = runCatching {
    CookieManager.getInstance()
  }.getOrNull()
}
