package app.provider

import android.content.Context
import app.module2.ModuleFactory
import app.web.bridge.BridgePackage

/**
 * The page's built-in calls that need no host handler (ModuleFactory's handler). The live chat's
 * initializer adds every package through createModules.
 */
class BuiltInAdapter : ModuleFactory() {
    fun createModules(context: Context?): BridgePackage = createModule(context)
}
