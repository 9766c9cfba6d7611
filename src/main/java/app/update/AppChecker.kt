package app.update

import android.content.Context
import app.info.AdvertisingIdCallback
import app.info.AppInfo

/**
 * Module-internal contract for update checks, install and running state, and restart.
 */
internal interface AppChecker {
    fun checkForUpdate(context: Context, listener: AdvertisingIdCallback)
    fun isAppInstalled(context: Context): Boolean
    fun getAppInfo(): AppInfo
    fun isAppRunning(context: Context): Boolean
    fun restartApp()
}
