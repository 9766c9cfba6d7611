package permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks.
 */
object PermissionUtils {
    /**
     * Makes the dialog that tells why permissions are asked before asking again: [onAccept] goes
     * on to ask, [onDeny] gives up.
     */
    fun interface RationaleFactory {
        fun create(
            activity: Activity,
            message: CharSequence,
            positiveText: CharSequence,
            negativeText: CharSequence,
            onAccept: () -> Unit,
            onDeny: () -> Unit
        ): Dialog
    }

    @Volatile
    private var factory: RationaleFactory? = null

    /** The app's rationale dialogs; set once at start (PermissionInitTask). */
    val rationaleFactory: RationaleFactory?
        get() = factory

    @JvmStatic
    fun setRationaleFactory(factory: RationaleFactory) {
        this.factory = factory
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { hasPermission(context, it) }
}
