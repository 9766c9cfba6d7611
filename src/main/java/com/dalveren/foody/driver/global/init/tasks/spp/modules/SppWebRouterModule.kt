/*
 * Opens URLs for WebNavigator callers by routing to "/main/hybrid" with the URL passed as the
 * "url" string extra.
 */
package com.dalveren.foody.driver.global.init.tasks.spp.modules

import android.app.Activity
import app.services.SpearServiceLoader
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.router.service.IRouterService
import sdkapi.WebNavigator

class SppWebRouterModule : WebNavigator {
    /**
     * Resolved on first use. If it is null, openUrl does nothing.
     */
    private val routerService: IRouterService? by LazyFactory.createLazy {
        SpearServiceLoader.getService(IRouterService::class.java)
    }

    override fun openUrl(activity: Activity, url: String) {
        routerService
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.open(activity)
    }
}
