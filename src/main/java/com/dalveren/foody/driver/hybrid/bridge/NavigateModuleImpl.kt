/*
 * Handles the navigate bridge action. URLs that the deep-link manager accepts are processed as
 * deep links, and other URLs open in a web view through the base class. After that,
 * popSelfIfNecessary may close the current page.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import android.net.Uri
import app.logging2.LogManager
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

internal class NavigateModuleImpl(context: Context) : BaseNavigateModule(context) {
    companion object {
        private const val tag = "NavigateModuleImpl.bridge.navigate"
    }

    override fun onBridgeCalled(request: NavigateRequest?) {
        // A null request is ignored, with no response and no pop.
        if (request == null) {
            return
        }
        LogManager.w(tag) {
            "on navigate bridge called. url = ${request.url}, navbar = ${request.navbarStr}, popself = ${request.popSelf()}"
        }
        val navUrl = request.url
        // A null or blank url skips navigation but still reaches the pop step below.
        if (!navUrl.isNullOrBlank()) {
            val uri = Uri.parse(navUrl)
            if (DeepLinkManager.verify(uri, false)) {
                DeepLinkManager.processDeepLink(context, uri)
            } else {
                super.portalWebView(navUrl, request.navbarStr)
            }
        }
        super.popSelfIfNecessary(request)
    }

    override fun getLogTag(): String {
        return tag
    }

}
