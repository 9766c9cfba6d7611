package app.provider

import android.content.Context
import app.web.bridge.BridgePackage
import livechat.permission.PermissionModule2
import livechat.permission.PermissionRequester

/**
 * The page's location calls, asking for the permission first (PermissionModule2's handler). The
 * live chat's initializer adds every package through createModules.
 */
class LocationAdapter(
    provider: PermissionRequester,
    permissionProvider: app.livechat.permission.PermissionRequester
) : PermissionModule2(provider, permissionProvider) {
    fun createModules(context: Context?): BridgePackage = createPackage(context)
}
