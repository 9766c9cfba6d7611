/*
 * Supplies a bridge package holding a PopWebViewHandler wired to the ResultCallback; subclasses
 * may override createModules.
 */
package feed

import android.content.Context
import app.bridge.navigation.PopWebViewHandler
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

abstract class ModuleHost(val provider: ResultCallback) {
  open fun createModules(context: Context?): BridgePackage {
    return object : BridgePackage {
      override fun getModules(): List<BridgeModule<*, *>> {
        val context = context;
        // A null context yields an empty list, so the handler is never built without one.
        return if (context == null) {
          emptyList()
        } else listOf(PopWebViewHandler(context, provider))
      }
    }
  }
}
