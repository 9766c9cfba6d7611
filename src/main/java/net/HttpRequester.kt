/*
 * Contract for a request taking CookieData and returning an Int, and for reading a URL's cookies
 * as JSON.
 */
package net

import com.google.gson.JsonObject
import id.CookieData

interface HttpRequester {
  fun request(url: String, params: CookieData): Int

  fun getCookies(url: String): JsonObject
}
