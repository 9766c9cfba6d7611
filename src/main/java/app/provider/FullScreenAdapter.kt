package app.provider

import android.content.Context
import app.module.base.ModuleFactory
import app.module.base.RequestHandler
import app.web.bridge.BridgePackage

/**
 * The page's full-screen image calls (ModuleFactory's handler). The live chat's initializer adds every package through createModules.
 */
class FullScreenAdapter(provider: RequestHandler) : ModuleFactory(provider) {
    fun createModules(context: Context?): BridgePackage = createModuleProvider(context)
}
