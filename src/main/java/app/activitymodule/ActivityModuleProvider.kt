/*
 * Wraps a context and the activity result handler in a bridge package that offers a single
 * ActivityModule.
 */
package app.activitymodule

import android.content.Context

import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

import activitymoduleimpl.ActivityModule

abstract class ActivityModuleProvider(
    val provider: ActivityResultHandler,
) {
    open fun createModules(
        context: Context?,
    ): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                    // Each getModules call builds a fresh ActivityModule; a null context yields an
                    // empty list instead.
                    if (context == null) return emptyList()
                    return listOf(ActivityModule(context, provider))
                }
        }
    }
}
