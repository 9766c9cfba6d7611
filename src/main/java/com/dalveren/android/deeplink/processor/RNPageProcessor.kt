/*
 * Handles /rn/ deep links by asking IReactService to open the page at the remaining path, passing
 * all query parameters as one JSON string along with the optional launch flags.
 */
package com.dalveren.android.deeplink.processor

import android.content.Context
import android.net.Uri
import com.dalveren.android.react.service.IReactService
import app.logging2.LogManager
import app.services.SpearServiceLoader

class RNPageProcessor : DeepLinkProcessor() {

    override val pathPrefix: String
        get() = "/rn/"

    override fun handle(context: Context, uri: Uri) {
        val path = getRelativePath(uri)
        if (path.isNullOrBlank()) return

        // This is built once, so the same string is both sent and logged.
        val paramString = getQueryParamsJson(uri)

        SpearServiceLoader.getService(IReactService::class.java)
            ?.openRNPage(path, paramString, getLaunchMode(uri), context)

        LogManager.logDebug("DLProcessor") {
            "deeplink for rn page. path=/$path, params=${paramString}."
        }
    }
}
