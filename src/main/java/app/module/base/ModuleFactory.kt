/*
 * Supplies a BridgePackage whose module list holds one FullScreenImageHandler, built from the
 * captured context and the constructor's RequestHandler.
 */
package app.module.base

import android.content.Context
import app.bridge.fullscreen.FullScreenImageHandler
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

abstract class ModuleFactory(
    val provider: RequestHandler
) {
    open fun createModuleProvider(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // The context is checked on each getModules call, and every call builds a new
                // handler.
                if (context == null) {
                    return emptyList()
                } else {
                    return listOf<BridgeModule<*, *>>(
                        FullScreenImageHandler(context, provider)
                    )
                }
            }
        }
    }
}
