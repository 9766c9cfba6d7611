/*
 * Builds a BridgePackage that makes a new module list on each getModules call: empty without a
 * context, otherwise a single LocationHandler sharing this plugin's provider.
 */
package plugin.core

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import plugin.module.LocationHandler

abstract class BasePlugin(val provider: PluginConfigProvider) {

    open fun createPlugin(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*,*>> {
                if(context == null) return emptyList()

                val modules = mutableListOf<BridgeModule<*, *>>()

                modules.add(LocationHandler(context, provider))

                return modules
            }
        }
    }
}
