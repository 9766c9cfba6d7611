/*
 * Supplies a bridge package holding one ViewWillReappearEvent built from the context and this
 * feature's ConfigProvider, or an empty list when the context is null. Subclasses may override
 * this.
 */
package feature

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import bridge.event.ViewWillReappearEvent

abstract class BaseFeature (val provider: ConfigProvider) {
    open fun createTaskSource(context: Context?): BridgePackage {
        return object : BridgePackage{
            override fun getModules(): List<BridgeModule<*, *>> {
                return if (context == null) {
                    listOf()
                } else {
                    listOf(ViewWillReappearEvent(context, provider))
                }
            }
        }
    }
}
