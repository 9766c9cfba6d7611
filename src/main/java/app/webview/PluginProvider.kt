/*
 * Lambda-friendly interface that builds the WebView handlers for a Context.
 */
package app.webview

import android.content.Context
import app.json.holder.WebViewHandler

fun interface PluginProvider {

    fun createPlugins(context: Context): List<WebViewHandler<*, *>>

}
