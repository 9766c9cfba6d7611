package app.provider

import android.content.Context
import app.web.bridge.BridgePackage
import plugin.core.BasePlugin
import plugin.core.PluginConfigProvider

/**
 * The page's calls that read the app's version config (BasePlugin's handler). The live chat's initializer adds every package through createModules.
 */
class NetworkAdapter(provider: PluginConfigProvider) : BasePlugin(provider) {
    fun createModules(context: Context?): BridgePackage = createPlugin(context)
}
