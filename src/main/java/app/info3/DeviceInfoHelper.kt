/*
 * Groups device checks behind one object: advertising ID, root detection, install-source trust and
 * process termination, each using the shared application context.
 */
package app.info3

import appstate.AppContextHolder
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.luban.common.utils.device.RootUtils
import com.dalveren.foody.driver.login.AdvertisingIdHelper
import installcheck.InstallChecker
import rootcheck.RootChecker

object DeviceInfoHelper {

    /**
     * Built once, when the object is first accessed, so AppContextHolder.context must be set
     * before any member of this object is used.
     */
    private val appBridge: RootChecker = RootChecker(AppContextHolder.context)

    fun getAdvertisingId(): String {
        return AdvertisingIdHelper.getAdvertisingId(AppContextHolder.context)
    }

    fun isDeviceCompromised(): Boolean {
        // Either check reporting root marks the device compromised. RootUtils runs first and
        // short-circuits.
        return RootUtils.isRooted() || appBridge.isRooted()
    }

    fun isTrustedInstall(): Boolean {
        return InstallChecker.isTrusted(AppContextHolder.context)
    }

    fun killProcesses() {
        ProcessKiller.kill()
    }
}
