/*
 * Gives an OkHttp request builder an HttpRequestTag unless one is already attached, and logs the
 * URL when it adds one.
 */
package okhttp3

import app.init.named.HttpRequestTag
import app.logging2.LogManager

object RequestTagHelper {
    const val TAG = "RequestTagHelper"

    @JvmStatic
    fun addTagsForRequest(request: Request.Builder) {
        // The request is built only to read its current tags; an existing tag is left in place, so
        // repeated calls add nothing.
        val built = request.build()
        if (built.tag(HttpRequestTag::class.java) == null) {
            LogManager.logDebug(TAG) { "addTagsForRequest() >>> url: " + built.url }
            val tag = HttpRequestTag()
            request.tag(HttpRequestTag::class.java, tag)
        }
    }
}
