/*
 * Declares a deep link handler that checks a URI and then acts on it with a context.
 */
package app.deeplink.model

import android.content.Context
import android.net.Uri

interface DeepLinkProcessor {
	fun canHandle(uri: Uri): Boolean
	fun handle(context: Context, uri: Uri)
}
