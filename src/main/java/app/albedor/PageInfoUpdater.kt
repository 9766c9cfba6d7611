/*
 * Receives a page's tracking info to override the current page id.
 */
package app.albedor

import android.content.Context

interface PageInfoUpdater {
    fun updatePageInfo(context: Context, pageTracking: PageTrackingProvider)
}
