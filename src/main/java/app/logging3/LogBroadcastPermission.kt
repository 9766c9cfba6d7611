/*
 * Builds the permission name that guards log broadcasts from the app's package name, once, when
 * the object is first used.
 */
package app.logging3

import appstate.AppContextHolder

object LogBroadcastPermission {

    val permission: String = AppContextHolder.getContext().packageName + ".Broadcast.permission"
}
