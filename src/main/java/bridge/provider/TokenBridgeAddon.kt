/*
 * Wraps a TokenProvider as a bridge package whose only module is a GetTokenTask.
 */
package bridge.provider

import android.content.Context
import app.token2.GetTokenTask
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

abstract class TokenBridgeAddon(
    val provider: TokenProvider
) {

    open fun createPlugins(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // A null context yields no modules; otherwise each getModules call builds a new
                // GetTokenTask.
                return context?.let {
                    listOf<BridgeModule<*, *>>(
                        GetTokenTask(context, provider)
                    )
                } ?: emptyList()
            }
        }
    }
}
