/*
 * Opens a URL; ActivityNavigator calls it when a path has a URL.
 */
package app.navigator

import android.app.Activity

interface RouteHandler {
    fun openUrl(activity: Activity?, chatMessage: ChatMessage, url: String)
}
