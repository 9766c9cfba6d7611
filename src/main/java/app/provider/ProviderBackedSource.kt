/*
 * Exposes a bridge package whose module list holds one ContextSource tied to the given
 * CacheWriter, or is empty when context is null.
 */
package app.provider

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import kotlin.collections.emptyList
import kotlin.collections.listOf
import sources.ContextSource

abstract class ProviderBackedSource(val provider: CacheWriter) {
    open fun createSourceSet(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // Every getModules call creates a new ContextSource.
                return context?.let { listOf(ContextSource(it, provider)) } ?: emptyList()
            }
        }
    }
}
