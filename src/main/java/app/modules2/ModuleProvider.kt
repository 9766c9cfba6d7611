/*
 * Wraps a ModuleLoader and turns a Context into a BridgePackage. The package's module list holds a
 * new NetworkInfoModule over that context and loader, or is empty when the context is null.
 */
package app.modules2

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import networkinfo.NetworkInfoModule

abstract class ModuleProvider constructor(val provider: ModuleLoader) {
    open fun createModules(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // The anonymous package captures context, so this check runs on every getModules
                // call, and a null context always yields an empty list.
                return if (context == null) {
                    emptyList()
                } else {
                    listOf(
                        NetworkInfoModule(
                            context, provider
                        ))
                }
            }
        }
    }
}
