package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/** Whether the app may read the network (coarse) or GPS (fine) location. */
object LocationPermissionChecker {

    fun isNetworkLocationAllowed(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) || isGpsLocationAllowed(context)

    fun isGpsLocationAllowed(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    private fun granted(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
