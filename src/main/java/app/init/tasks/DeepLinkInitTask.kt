/*
 * Builds a deep-link config from a host read from a string resource, the fixed hybrid path, the
 * blacklist from app config and the registered processors, then assigns it to DeepLinkManager,
 * replacing any earlier config.
 */
package app.init.tasks

import appstate.AppContextHolder
import com.dalveren.android.deeplink.DeepLinkManager
import app.config.holder.ConfigHolder
import app.deeplink.HybridConfig2 as DeepLinkConfig
import app.deeplink.model.DeepLinkProcessor
import app.deeplink.processors.ProcessorRegistry
import app.startup.graph.BaseTask

internal class DeepLinkInitTask : BaseTask("DeepLinkInitTask") {

    /**
     * Read once when the task object is constructed, not each time run executes.
     */
    private var linkProcessors: List<DeepLinkProcessor> = ProcessorRegistry.processors

    override fun run() {
        val config: DeepLinkConfig
        config = DeepLinkConfig
            .Builder()
            .setHost(AppContextHolder.context.resources.getString(com.dalveren.foody.driver.id.R.string.deeplink_host))
            .setPath("/main/hybrid")
            .setBlackList(getAllowedPaths())
            .setProcessors(linkProcessors)
            .build()
        DeepLinkManager.config = config
    }


    /**
     * Returns deepLinkBlackList from the current app config, which the builder above receives as
     * its blacklist.
     */
    private fun getAllowedPaths(): List<String> {
        return ConfigHolder.instance.appConfigManager.appConfig.deepLinkBlackList
    }
}
