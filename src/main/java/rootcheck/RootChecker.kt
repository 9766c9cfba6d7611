package rootcheck

import android.content.Context
import android.content.pm.PackageManager

/** Whether a root manager app is installed on the device. */
class RootChecker(private val context: Context) {

    private val rootManagers = listOf(
        "com.topjohnwu.magisk",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.noshufou.android.su",
    )

    fun isRooted(): Boolean = rootManagers.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
