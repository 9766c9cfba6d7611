/*
 * Handles /n/ deep links by routing to the native page named by the rest of the path. Every query
 * parameter is copied as a typed extra and launch flags are applied.
 */
package com.dalveren.android.deeplink.processor

import android.content.Context
import android.net.Uri
import com.dalveren.android.router.service.IRouterService
import app.logging2.LogManager
import app.services.SpearServiceLoader

class NativePageProcessor : DeepLinkProcessor() {

    override val pathPrefix: String
        get() = "/n/"

    override fun handle(context: Context, uri: Uri) {
        val path = getRelativePath(uri)
        if (path.isNullOrBlank()) return
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/$path")
            ?.also { postCard ->
                uri.queryParameterNames.forEach { key ->
                    addPostcardParam(postCard, key, uri.getQueryParameter(key))
                }
                getLaunchMode(uri)?.also {
                    postCard.addFlags(it)
                }
            }
            ?.open(context)
        // The parameter JSON is built here only for logging.
        LogManager.logDebug("DLProcessor") {
            "deeplink for native page. path=/$path, params=${getQueryParamsJson(uri)}."
        }
    }
}
