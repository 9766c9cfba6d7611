package app.network.status

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/** Whether the app may read the network state (without it the monitors see no network changes). */
object NetworkPermissionChecker {

    fun hasPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
}
