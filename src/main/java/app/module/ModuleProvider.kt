/*
 * Wraps a context and a module creator in a bridge package that offers a single ContextModule.
 */
package app.module

import android.content.Context

import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

import moduleimpl.ContextModule

abstract class ModuleProvider(
    val provider: ModuleCreator,
) {
    open fun createModules(
        context: Context?,
    ): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                    // Each getModules call builds a fresh ContextModule; a null context yields an
                    // empty list.
                    if (context == null) return emptyList()
                    return listOf(ContextModule(context, provider))
                }
        }
    }
}
