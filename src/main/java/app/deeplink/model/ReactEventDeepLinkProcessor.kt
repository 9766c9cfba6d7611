/*
 * Turns a matching deep link into a React Native event: the relative path names the event, and the
 * query supplies its payload.
 */
package app.deeplink.model

import android.content.Context
import android.net.Uri
import com.dalveren.android.deeplink.processor.DeepLinkProcessor as BaseDeepLinkProcessor
import com.dalveren.android.react.service.IReactService
import app.services.SpearServiceLoader

// Forwards deep links under the path prefix to React Native as events
class ReactEventDeepLinkProcessor : BaseDeepLinkProcessor() {
    override fun handle(context: Context, uri: Uri) {
        val eventName = getRelativePath(uri)
        // A blank event name leaves nothing to emit, so the link is ignored.
        if (eventName.isBlank()) {
            return
        }
        val data = getDataParam(uri)
        // If no React service is registered, the lookup gives null and the event is skipped
        // without error.
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(eventName, data)
    }

    override val pathPrefix: String = "/a/rn_event/"

    fun getDataParam(uri: Uri): String {
        // An explicit data parameter wins; otherwise the result of getQueryParamsJson is sent.
        return uri.getQueryParameter("data") ?: getQueryParamsJson(uri)
    }
}
