/*
 * Reports whether the context holds a permission, choosing the check by platform version.
 */
package permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

class PermissionChecker2(val context: Context) {
    @Synchronized
    fun hasPermission(permission: String): Boolean {
        // Below API 23 it uses checkCallingOrSelfPermission, which also passes when an IPC caller
        // holds the permission.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        } else ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
