package app.provider

import android.content.Context
import app.module.factory.DataHandler
import app.module.factory.DataModuleFactory
import app.web.bridge.BridgePackage

/**
 * The page's showToast call (DataModuleFactory's handler). The live chat's initializer adds every package through createModules.
 */
class TimeoutAdapter(provider: DataHandler) : DataModuleFactory(provider) {
    fun createModules(context: Context?): BridgePackage = createModuleProvider(context)
}
