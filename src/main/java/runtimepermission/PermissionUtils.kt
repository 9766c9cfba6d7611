package runtimepermission

import android.app.Activity
import android.content.Context
import pub.devrel.easypermissions.EasyPermissions

/**
 * Runtime permission requests of a screen: results and rationale answers go back to the screen's
 * callbacks.
 */
object PermissionUtils {

    interface PermissionCallbacks : EasyPermissions.PermissionCallbacks

    interface RationaleCallbacks : EasyPermissions.RationaleCallbacks

    @JvmStatic
    fun isPermanentlyDenied(activity: Activity, permission: String): Boolean =
        EasyPermissions.permissionPermanentlyDenied(activity, permission)

    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        vararg receivers: Any
    ) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, *receivers)
    }

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        EasyPermissions.hasPermissions(context, *permissions)

    @JvmStatic
    fun requestPermissions(dialog: PermissionDialog) = showPermissionDialog(dialog)

    /** Asks for the dialog's permissions, showing its rationale first when the user refused before. */
    @JvmStatic
    fun showPermissionDialog(dialog: PermissionDialog) {
        EasyPermissions.requestPermissions(dialog.request)
    }
}
