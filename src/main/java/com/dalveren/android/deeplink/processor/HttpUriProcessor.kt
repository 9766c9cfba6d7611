/*
 * Handles plain http/https URIs by opening the page at config.path, with the whole URI string as
 * its "url" extra plus any launchMode flags.
 */
package com.dalveren.android.deeplink.processor

import android.content.Context
import android.net.Uri
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.android.router.service.IRouterService
import app.logging2.LogManager
import app.services.SpearServiceLoader

class HttpUriProcessor : DeepLinkProcessor() {

    override val pathPrefix: String
        get() = ""

    /**
     * Replaces the prefix test, since the empty pathPrefix would match any URI with a path;
     * acceptance follows DeepLinkManager.isHttpUri.
     */
    override fun canHandle(uri: Uri): Boolean {
        return DeepLinkManager.isHttpUri(uri)
    }

    override fun handle(context: Context, uri: Uri) {
        val url = uri.toString()
        if (url.isNullOrBlank()) return
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build(DeepLinkManager.config.path)
            ?.putString("url", url)
            ?.also { intentBuilder ->
                getLaunchMode(uri)?.also {
                    intentBuilder.addFlags(it)
                }
            }
            ?.open(context)
        LogManager.logDebug("HttpUrlProcessor") {
            "process http uri. url=$url."
        }
    }

    companion object
}
