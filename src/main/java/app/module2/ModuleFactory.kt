/*
 * Supplies a bridge package whose modules depend on the context: with a context it lists one
 * ViewDidDisappearHandler, and with a null context it lists none. Subclasses may override
 * createModule to supply another package.
 */
package app.module2

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import app.bridge.lifecycle.ViewDidDisappearHandler

abstract class ModuleFactory {
    open fun createModule(context: Context?): BridgePackage {
        return ContextModule(context)
    }

    private class ContextModule(private val context: Context?) : BridgePackage {
        override fun getModules(): List<BridgeModule<*, *>> {
                if (context == null) {
                    return emptyList()
                } else {
                    return listOf(
                        ViewDidDisappearHandler(context)
                    )
                }
            }
    }
}
