/*
 * Builds a bridge package whose only module navigates through the given provider, or none without
 * a context.
 */
package app.web.navigation2

import android.content.Context
import app.web.module.NavigateModule2
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

abstract class NavigationModule(val provider: Navigator) {
    open fun createBridgeModule(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // The context is checked each time modules are requested; a null context yields no
                // modules.
                if (context == null) return emptyList()
                return listOf(NavigateModule2(context, provider))
            }
        }
    }
}
