package permissionaware

import android.content.pm.PackageManager
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.dalveren.react.sdk.bridge.protocol.ReactPermissionResponse
import com.facebook.react.modules.core.PermissionAwareActivity
import model.response.RouteRequest
import result.BridgeResults

/**
 * The permission module's per-page helper: asks the page for the Android permissions of a request
 * that it does not hold yet and answers whether each one asked for is granted, in the order asked.
 */
class PermissionHelper : ReactBaseModuleHelper() {

    fun requestPermissions(activity: PermissionAwareActivity, request: RouteRequest, resolver: PromiseResolver<Any>) {
        val permissions = request.permissionList.orEmpty()
        val missing = permissions.filter { !isGranted(activity, it) }.distinct()
        if (missing.isEmpty()) {
            resolver.resolve(BridgeResults.success(ReactPermissionResponse(permissions.map { true })))
            return
        }
        activity.requestPermissions(missing.toTypedArray(), REQUEST_CODE) { requestCode, _, _ ->
            if (requestCode == REQUEST_CODE) {
                resolver.resolve(BridgeResults.success(ReactPermissionResponse(permissions.map { isGranted(activity, it) })))
            }
            requestCode == REQUEST_CODE
        }
    }

    private fun isGranted(activity: PermissionAwareActivity, permission: String) =
        activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    private companion object {
        const val REQUEST_CODE = 7301
    }
}
