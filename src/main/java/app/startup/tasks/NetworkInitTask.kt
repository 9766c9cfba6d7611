/*
 * Startup task that sets up networking. In debug builds it first initializes Stetho through the
 * debug-only service. It then initializes the network service with the default config and loads
 * cached advertising IDs.
 */
package app.startup.tasks

import android.app.Application
import appstate.AppContextHolder
import app.services.SpearServiceLoader
import com.dalveren.android.debugonly.service.IBaseDebugOnlyService
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.init.tasks.network.config.NetworkConfigInstances
import com.dalveren.foody.driver.global.init.tasks.network.utils.AdvertisingIdUtils
import app.startup.graph.BaseTask

object NetworkInitTask : BaseTask("NetworkInitTask") {
    override fun run() {
        val app = AppContextHolder.getContext().applicationContext as Application

        if (AppContextHolder.isDebug()) {
            SpearServiceLoader.getService(IBaseDebugOnlyService::class.java)
                ?.initStetho(app)
        }

        // If the loader returns no service, the safe call skips this step silently.
        SpearServiceLoader.getService(INetworkService::class.java)
            ?.init(app, NetworkConfigInstances.getDefaultConfig())

        AdvertisingIdUtils.loadCachedIds()
    }
}
