/*
 * Fans permission results out to every registered listener, first splitting the permissions into
 * granted and denied lists.
 */
package permission

import android.content.pm.PackageManager.PERMISSION_GRANTED
import java.util.concurrent.ConcurrentLinkedQueue

object PermissionDispatcher {
  /**
   * ConcurrentLinkedQueue lets listeners be added or removed from other threads while dispatch
   * iterates.
   */
  val listeners = ConcurrentLinkedQueue<PermissionListener2>()
  fun dispatch(permissions: Array<out String>, grantResults: IntArray) {
    val grantedPermissions = mutableListOf<String>()
    val deniedPermissions = mutableListOf<String>()
    // Pairs each permission with the grantResults entry at the same index; a shorter grantResults
    // throws.
    permissions.forEachIndexed { index, permission ->
      if (grantResults[index] == PERMISSION_GRANTED) {
        grantedPermissions.add(permission)
      } else {
        deniedPermissions.add(permission)
      }
    }

    // Each listener gets onGranted before onDenied, and an empty list is skipped, so a mixed
    // result calls both.
    listeners.forEach { 
      if (grantedPermissions.isNotEmpty()) {
        it.onGranted(grantedPermissions)
      }
      
      if (deniedPermissions.isNotEmpty()) {
        it.onDenied(deniedPermissions)
      }
    }
  }

  interface PermissionListener2 {
    fun onDenied(perms: List<String>)
    fun onGranted(perms: List<String>)
  }
}
