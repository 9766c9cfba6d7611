package permission

import android.content.SharedPreferences

/**
 * Remembers which Android permissions were asked for once, so a later denial without the
 * system's rationale can be told apart from a first request. Without a preferences file
 * nothing is remembered.
 */
class PermissionStore(private val preferences: SharedPreferences?) {

    fun wasRequested(permission: String): Boolean = preferences?.getBoolean(permission, false) == true

    fun markRequested(permissions: Collection<String>) {
        val editor = preferences?.edit() ?: return
        permissions.forEach { editor.putBoolean(it, true) }
        editor.apply()
    }
}
