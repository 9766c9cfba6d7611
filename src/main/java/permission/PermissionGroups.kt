package permission

import android.Manifest

/**
 * Permissions asked for together.
 */
object PermissionGroups {
    /**
     * Location while the app is in use (coarse and fine), asked for beside the camera by the
     * self-registration camera screens.
     */
    @JvmField
    val ACCESS_FOREGROUND_PERMISSION = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}
