/*
 * Handles the navigateEldaNor bridge action, which carries an eldanor path and optional params. If
 * DeepLinkManager recognizes the parsed path as an app deep link, it opens the path. Otherwise
 * FoodyNavigateHelper.redirect opens it with the params. The response type is Void, and handle
 * never calls respond.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Activity
import android.content.Context
import android.net.Uri
import appstate.ActivityTracker
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.foody.driver.react.module.navigator.FoodyNavigateHelper
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager
import app.json.holder.WebViewHandler

class ShopeeNavigateEldaNorModule(context: Context) : WebViewHandler<ShopeeNavigateEldaNorModule.NavigateEldaNorRequest, Void>(
    context,
    NavigateEldaNorRequest::class.java,
    Void::class.java
) {
    companion object {
        private const val TAG = "ShopeeNavigateEldaNorModule"
        const val NAVIGATE_ELDANOR = "navigateEldaNor"
    }

    override fun getActionName(): String =
        NAVIGATE_ELDANOR

    override fun handle(request: NavigateEldaNorRequest?) {
        // A null request or a null eldanor does nothing and sends no response.
        request?.apply {
            request.eldanor?.let { path ->
                val pathUri = Uri.parse(path)
                // On the deep link branch, params is ignored and only the handler's context and
                // the parsed Uri are used.
                if (DeepLinkManager.isAppDeepLink(pathUri)) {
                    DeepLinkManager.processDeepLink(context, pathUri)
                    LogManager.logWarning(
                        TAG
                    ) { "onBridgeCalled() >>> path: $path, open with DeepLinkManager" }
                } else {
                    LogManager.logDebug(TAG) { "onBridgeCalled eldanor:${request.eldanor}" }
                    // Uses the handler's own context when it is an Activity, and otherwise falls
                    // back to whatever activity ActivityTracker reports as current.
                    val activity = context as? Activity ?: ActivityTracker.getCurrentActivity()
                    FoodyNavigateHelper.redirect(activity, path, params, false)
                }
            }
        }
    }

    data class NavigateEldaNorRequest(
        @SerializedName("eldanor") val eldanor: String? = null,
        @SerializedName("params") val params: JsonObject? = null,
    )
}
