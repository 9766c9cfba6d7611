package app.provider

import android.content.Context
import app.web.bridge.BridgePackage
import feature.BaseFeature
import feature.ConfigProvider

/**
 * The page's calls that read the host's parameters (BaseFeature's handler). The live chat's initializer adds every package through createModules.
 */
class ConfigAdapter(provider: ConfigProvider) : BaseFeature(provider) {
    fun createModules(context: Context?): BridgePackage = createTaskSource(context)
}
