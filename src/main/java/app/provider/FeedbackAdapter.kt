package app.provider

import android.content.Context
import app.provider2.Navigator
import app.provider2.ProviderModule
import app.web.bridge.BridgePackage

/**
 * The page's satisfaction-survey calls (ProviderModule's handler). The live chat's initializer adds every package through createModules.
 */
class FeedbackAdapter(provider: Navigator) : ProviderModule(provider) {
    fun createModules(context: Context?): BridgePackage = createComponent(context)
}
