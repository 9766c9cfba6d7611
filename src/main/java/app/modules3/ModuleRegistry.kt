/*
 * Supplies the bridge handlers for a web activity. A fixed list of eleven WebBridgeHandler
 * instances is built at construction. getHandlers returns a handler for each module whose name is
 * not in existedModule. It checks that each handler's actionName matches its module name and
 * throws IllegalArgumentException if they differ.
 */
package app.modules3

import app.json.holder.WebViewHandler
import com.dalveren.tob.acc.ToBWebActivity
import webbridge.handler.AppInfoHandler
import webbridge.handler.AutoPvHandler
import webbridge.handler.ConfigurePageHandler
import webbridge.handler.JumpHandler
import webbridge.handler.LogoutHandler
import webbridge.handler.NavigateHandler
import webbridge.handler.PopWebViewHandler
import webbridge.handler.TongdunBlackboxHandler
import webbridge.handler.LanroToEventHandler
import webbridge.handler.TrackPerformanceEventHandler
import webbridge.handler.WebBridgeHandler
import webbridge.handler.ElriVoHandler

/**
 * Collects the handlers of the built-in web bridge modules, skipping the modules that already exist.
 */
class ModuleRegistry(activity: ToBWebActivity, private val existedModule: MutableSet<String>) :
    ModuleBase(activity) {

    private val modules: List<WebBridgeHandler> = listOf(
        JumpHandler(activity),
        NavigateHandler(activity),
        PopWebViewHandler(activity),
        ConfigurePageHandler(activity),
        ElriVoHandler(activity),
        AppInfoHandler(activity),
        TongdunBlackboxHandler(activity),
        LogoutHandler(activity),
        LanroToEventHandler(activity),
        TrackPerformanceEventHandler(activity),
        AutoPvHandler(activity),
    )

    override fun getHandlers(): List<WebViewHandler<*, *>> {
        return modules.mapNotNull {
            // Modules named in existedModule map to null and are dropped; the set is only read
            // here, never changed.
            if (!existedModule.contains(it.getName())) {
                val hd = it.createHandler()
                // One mismatch ends the whole call: a module named jump whose handler reports
                // actionName go throws.
                if (it.getName() != hd.actionName) {
                    throw IllegalArgumentException("module name is not consistent $it")
                }
                it.createHandler()
            } else {
                null
            }
        }
    }
}
