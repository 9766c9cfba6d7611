/*
 * Holds a startup task that checks the web source version. versionSpDelegate keeps a stored int
 * version, with -1 as its default, and shouldUpdate compares it with the React Native main bundle
 * version from IReactService. onBoardingPath resolves lazily to an onboarding folder under the
 * app's files directory.
 */
package com.dalveren.foody.driver.global.init.tasks

import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.react.service.IReactService
import app.startup.graph.SimpleInitTask
import java.io.File
import sp.IntSpDelegate

object WebViewSourceMoveTask : SimpleInitTask("WebViewSourceMoveTask") {

    /**
     * The default of -1 when nothing is stored makes shouldUpdate return true.
     */
    private var versionSpDelegate by IntSpDelegate("web_source_version", "WEB_SOURCE_VERSION", -1)

    /**
     * Computed once on first access, so AppContextHolder must hold a context by then.
     */
    val onBoardingPath: String by lazy { "${AppContextHolder.getContext().applicationContext.filesDir.absolutePath}${File.separator}onboarding" }

    fun shouldUpdate(): Boolean {
        val reactService: IReactService? =
            SpearServiceLoader.getService(IReactService::class.java)
        // A missing React service gives -1 here.
        val currentRNVersion = reactService?.mainBundleVersion ?: -1
        LogManager.logWarning("WebViewSourceMoveTask") { "shouldUpdate->versionSpDelegate:$versionSpDelegate currentRNVersion:$currentRNVersion" }
        // For example, a stored value of -1 or 0 gives true, stored 5 with bundle 5 gives false,
        // and stored 5 with bundle 6 or with a missing service gives true.
        return versionSpDelegate <= 0 || currentRNVersion != versionSpDelegate
    }

    override fun run() {
        shouldUpdate()
    }
}
