package rootcheck

import android.content.Context
import android.content.pm.PackageManager

/**
 * Looks for apps that only rooted devices carry (su managers and root hiders) among the installed
 * packages.
 */
class RootChecker(private val context: Context) {

    fun isRooted(): Boolean = ROOT_PACKAGES.any { isInstalled(it) }

    @Suppress("DEPRECATION")
    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private companion object {
        val ROOT_PACKAGES = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.noshufou.android.su",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.kingroot.kinguser"
        )
    }
}
