/*
 * Startup task that attaches two observers to the shared app config manager, picks the base URL
 * for config, and then starts an asynchronous config request. The observers are registered before
 * the request is made.
 */
package com.dalveren.foody.driver.global.init.tasks

import app.config.holder.ConfigHolder
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.config.AppUpdateInterceptor
import com.dalveren.foody.driver.login.LoginUtils
import app.logging2.logWarning
import app.startup.graph.SimpleInitTask

object ConfigInitTask : SimpleInitTask("ConfigInitTask") {

    override fun run() {
        TAG.logWarning {
            "init() >>> request while application start, process[${
                ProcessUtil2.getProcessName(
                    AppContextHolder.get()
                )
            }]"
        }

        val appConfigManager = ConfigHolder.appConfigManager
        appConfigManager.addObserver(AppUpdateInterceptor, null)
        appConfigManager.addObserver(RNConfigObserver(), null)

        val baseUrl = GlobalConfig.apiBaseUrl
        // Debug builds talk to the uat environment instead of staging
        val configBaseUrl = if (AppContextHolder.isDebugEnabled && baseUrl.contains("staging")) {
            // String.replace swaps every occurrence, so a URL that contains staging twice has both
            // replaced.
            baseUrl.replace("staging", "uat")
        } else {
            baseUrl
        }
        // The request is made with the chosen URL and the app version name.
        appConfigManager.asyncRequestConfigs(
            configBaseUrl,
            2,
            LoginUtils.getVersionName()
        )
    }

    private const val TAG = "ConfigInitTask"
}
