package app.provider

import android.content.Context
import app.web.bridge.BridgePackage
import app.web.navigation2.NavigationModule
import app.web.navigation2.Navigator

/**
 * The page's navigation calls (NavigationModule's handler). The live chat's initializer adds every package through createModules.
 */
class NavigateAdapter(provider: Navigator) : NavigationModule(provider) {
    fun createModules(context: Context?): BridgePackage = createBridgeModule(context)
}
