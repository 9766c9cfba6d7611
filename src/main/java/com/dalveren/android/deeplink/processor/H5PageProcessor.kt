/*
 * Handles app deep links under /h5 by opening the page at config.path, with the url query
 * parameter passed as its "url" extra and optional launch flags added.
 */
package com.dalveren.android.deeplink.processor

import android.content.Context
import android.net.Uri
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.android.router.service.IRouterService
import app.logging2.LogManager
import app.services.SpearServiceLoader

class H5PageProcessor : DeepLinkProcessor() {

    override val pathPrefix: String
        get() = "/h5"

    override fun handle(context: Context, uri: Uri) {
        uri.getQueryParameter("url").also { url ->
            if (url.isNullOrBlank()) return
            val scheme = Uri.parse(url).scheme
            if (!"http".equals(scheme, true) && !"https".equals(scheme, true)) return
            // If the router service is missing, the safe-call chain opens nothing, but the debug
            // log below still runs.
            SpearServiceLoader.getService(IRouterService::class.java)
                ?.build(DeepLinkManager.config.path)
                ?.putString("url", url)
                ?.also { intentBuilder ->
                    getLaunchMode(uri)?.also {
                        intentBuilder.addFlags(it)
                    }
                }
                ?.open(context)
            LogManager.logDebug("DLProcessor") {
                "deeplink for h5 page. url=/$url."
            }
        }
    }
}
