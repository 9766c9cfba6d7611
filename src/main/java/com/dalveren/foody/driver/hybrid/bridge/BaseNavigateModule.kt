/*
 * Shared base for bridge modules that move between hybrid pages. popSelfIfNecessary closes the
 * hosting activity when the request asks for it. portalWebView opens a new "/main/hybrid" page for
 * a URL and turns an optional navbar JSON into a title bar. When the module lives inside
 * DriverHybridActivity, the new page is started for a result, which later comes back through that
 * activity's onActivityResult; from any other context it is opened without a result.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Activity
import android.content.Context
import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.hybrid.bridge.ConfigurePageModuleImpl
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import bridgemodule.BaseBridgeModule

internal abstract class BaseNavigateModule(context: Context) : BaseBridgeModule(context) {

    abstract fun getLogTag(): String

    fun popSelfIfNecessary(request: NavigateRequest) {
        if (request.popSelf()) {
            (context as? Activity)?.run {
                LogManager.logWarning(getLogTag()) { "popSelfIfNecessary() >>> finish InHouseCustomServiceWebActivity" }
                // Passing zero for both animations turns off the closing transition.
                overridePendingTransition(0, 0)
                finish()
            }
        }
    }

    open fun portalWebView(url: String, navbarStr: String?) {
        LogManager.logWarning(getLogTag()) { "portalWebView() >>> navbarStr[$navbarStr] url:$url" }

        // A null message leaves titleBar null, and the page is then built without a titleBar
        // extra.
        val message =
            Gsons.default.safelyFromJson(navbarStr, ConfigurePageRequest.NavbarMessage::class.java)
        val titleBar = message?.let { with(ConfigurePageModuleImpl) { it.toTitleBarInfo() } }

        SpearServiceLoader.getService(IRouterService::class.java)?.let {
            it.build("/main/hybrid")
                ?.putString("url", url)
                ?.run {
                    titleBar?.let {
                        this.putParcelable("titleBar", it)
                    }
                    // 如果当前的 activity 是 DriverHybridActivity,那么就接收 result,否则直接跳转
                    (this@BaseNavigateModule.context as? DriverHybridActivity)?.let { activity ->
                        this.startForResult(activity, DriverHybridActivity.POP_WEB_VIEW_REQUEST_CODE)
                    } ?: this.open(this@BaseNavigateModule.context)
                }
        }
    }
}
