package installcheck

import android.content.Context
import android.os.Build

/** Whether the app was installed from the Play Store. */
object InstallChecker {

    private const val PLAY_STORE = "com.android.vending"

    @Suppress("DEPRECATION")
    fun isTrusted(context: Context): Boolean {
        val installer = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        }.getOrNull()
        return installer == PLAY_STORE
    }
}
