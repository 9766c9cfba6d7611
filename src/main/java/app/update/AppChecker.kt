package app.update

import android.content.Context
import appinfo.AdvertisingIdCallback
import appinfo.AppInfo

/**
 * Contract for app queries: advertising id via callback, install and running checks, app info and
 * restart.
 */
interface AppChecker {
    fun getAdvertisingId(context: Context, listener: AdvertisingIdCallback)
    fun isAppInstalled(context: Context): Boolean
    fun getAppInfo(): AppInfo
    fun isAppRunning(context: Context): Boolean
    fun restartApp()
}
