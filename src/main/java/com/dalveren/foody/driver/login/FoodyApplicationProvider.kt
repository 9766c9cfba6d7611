/*
 * Implements AppChecker by returning the AppInfo given at construction and passing restart and
 * device checks on to DeviceInfoHelper. getAdvertisingId runs its lookup in the background and
 * turns the resulting string into either an error or a success result for the listener.
 */
package com.dalveren.foody.driver.login

import android.content.Context
import appinfo.AdvertisingIdCallback
import appinfo.AdvertisingIdResponse
import appinfo.AppInfo
import result.BridgeResults
import app.info3.DeviceInfoHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.update.AppChecker
import app.threading.HandlerDispatchers

class FoodyApplicationProvider(data: AppInfo) : AppChecker {

    companion object

    private val info: AppInfo = data

    override fun getAppInfo(): AppInfo = info

    override fun restartApp() {
        LogManager.logWarning("FoodyApplicationProvider") { "restartApp() >>> " }
        DeviceInfoHelper.killProcesses()
    }

    override fun isAppInstalled(context: Context): Boolean = DeviceInfoHelper.isTrustedInstall()

    override fun isAppRunning(context: Context): Boolean = DeviceInfoHelper.isDeviceCompromised()

    override fun getAdvertisingId(context: Context, listener: AdvertisingIdCallback) {
        // GlobalScope ties this job to no lifecycle, so the listener can be called after its
        // caller is gone, and it runs on the dispatcher's thread, not the main thread.
        GlobalScope.launch(HandlerDispatchers.io()) {
            val result = DeviceInfoHelper.getAdvertisingId()
            // For example, "NoGoogleService" becomes an error whose message is
            // "GooglePlayServicesNotAvailableException", while an ordinary ID string goes back
            // wrapped in an AdvertisingIdResponse.
            if (AdvertisingIdError.contains(result)) {
                listener.onResult(BridgeResults.error(AdvertisingIdError.valueOf(result).getMessage()))
            } else {
                listener.onResult(BridgeResults.success(AdvertisingIdResponse(result)))
            }
        }
    }
}
