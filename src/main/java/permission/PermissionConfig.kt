package permission

import android.Manifest
import android.os.Build

/** Runtime permissions that depend on the Android version. */
object PermissionConfig {
    /** Reading the user's pictures: READ_MEDIA_IMAGES from Android 13, the storage read before. */
    val albumPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /** Asked with the camera: before Q a taken picture is written to shared storage. */
    val extraPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyArray()
        }
}
