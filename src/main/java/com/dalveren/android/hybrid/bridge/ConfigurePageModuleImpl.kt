/*
 * Handles a configure-page bridge request by turning its navbar message into title bar info and
 * binding that to the hosting web view's hybrid title bar. The call is logged, then the binding
 * moves to the main dispatcher because it touches views. A null request, a null navbar or a web
 * view that is not a CustomWebView ends the work without error.
 */
package com.dalveren.android.hybrid.bridge

import android.content.Context
import androidx.annotation.MainThread
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import app.titlebar.TitleBarInfo
import com.dalveren.android.hybrid.webview.CustomWebView
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import webconfig.ConfigurePageHandler

class ConfigurePageModuleImpl(context: Context) : ConfigurePageHandler(context) {
    companion object {
        /**
         * Copies only the title into the new TitleBarInfo.
         */
        fun ConfigurePageRequest.NavbarMessage.toTitleBarInfo(): TitleBarInfo {
            return TitleBarInfo(title = title)
        }
    }

    override fun onBridgeCalled(request: ConfigurePageRequest?) {
        request ?: return
        LogManager.logWarning("bridge.configurePage") { "on configurePage bridge called. title = ${request.navbar?.title}." }
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            dispatchNavbar(request.navbar)
        }
    }

    @MainThread
    private fun dispatchNavbar(navbar: ConfigurePageRequest.NavbarMessage?) {
        navbar ?: return
        val info = navbar.toTitleBarInfo()
        (webView as? CustomWebView)
            ?.decoratorProvider
            ?.getHybridTitleBar()
            ?.bindInfo(info)
    }
}
