/*
 * Passes the context and a page tracking provider to PageTrackingDispatcher; pageInfoName is the
 * fixed label "PageInfo".
 */
package app.bootstrap

import android.content.Context
import app.albedor.PageTrackingDispatcher
import app.albedor.PageTrackingProvider

object PageInfoTracker {
    val pageInfoName: String = "PageInfo"

    fun register(context: Context, pageTracking: PageTrackingProvider) {
        PageTrackingDispatcher.updatePageInfo(context, pageTracking)
    }
}
