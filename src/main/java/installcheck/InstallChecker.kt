package installcheck

import android.content.Context

/** Whether the app was installed from the app store rather than side-loaded. */
object InstallChecker {

    private const val STORE_INSTALLER = "com.android.vending"

    @Suppress("DEPRECATION")
    fun isTrusted(context: Context): Boolean =
        context.packageManager.getInstallerPackageName(context.packageName) == STORE_INSTALLER
}
