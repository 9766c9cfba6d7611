/*
 * Builds a bridge package whose only module is a LocationPlugin wired to both permission
 * requesters passed to the constructor.
 */
package livechat.permission

import android.content.Context
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage
import location.plugin.LocationPlugin

abstract class PermissionModule2(private val provider: PermissionRequester, val permissionProvider:app.livechat.permission.PermissionRequester) {

    open fun createPackage(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // A null context yields an empty module list instead of a plugin.
                return if (context == null) listOf() else listOf(LocationPlugin(context,provider,permissionProvider))
            }
            
        }
    }
}
