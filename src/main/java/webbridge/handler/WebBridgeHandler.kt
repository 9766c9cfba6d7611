/*
 * Pairs a bridge method name with a factory for the handler that serves it.
 */
package webbridge.handler

import app.json.holder.WebViewHandler

interface WebBridgeHandler {
    fun getName(): String

    fun createHandler(): WebViewHandler<*, *>
}
