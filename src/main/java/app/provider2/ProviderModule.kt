/*
 * Builds bridge packages around the navigator given at construction. Each createComponent call
 * returns a new anonymous package whose module list is one FeedbackShowHandler bound to the
 * context and that navigator, or empty when the context is null.
 */
package app.provider2

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import app.feedback.FeedbackShowHandler

abstract class ProviderModule(private val provider: Navigator) {
    open fun createComponent(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                    if (context == null) {
                        return emptyList()
                    } else {
                        return listOf(
                            FeedbackShowHandler(context, provider)
                        )
                    }
                }
        }
    }
}
