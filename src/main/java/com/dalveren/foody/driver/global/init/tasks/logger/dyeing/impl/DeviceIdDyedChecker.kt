/*
 * Tells the logging system whether this device is dyed, by matching its device id against the
 * deviceIds list in the app config's dyeingLogConfig. The flag is computed once at construction
 * and again on every onSuccess config callback. isDyed only returns the cached value, so it costs
 * no lookup.
 */
package com.dalveren.foody.driver.global.init.tasks.logger.dyeing.impl

import android.app.Application
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.logging4.DyeChecker
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret

/**
 * 根据DeviceId染色
 */
class DeviceIdDyedChecker : DyeChecker, ConfigErrorCallback {

    companion object {
        private const val TAG = "DeviceIdDyedChecker"
    }

    /**
     * Computed once while the object is built. Later updates come only through onSuccess
     * after the listener below is registered. Volatile lets isDyed on other threads see the newest
     * result.
     */
    @Volatile
    private var dyed: Boolean = checkDyed()

    init {
        ConfigHolder.getAppConfigManager().addObserver(this, null)
    }

    @Synchronized
    private fun checkDyed(): Boolean {
        // A null device id means this device can never be dyed. The context is cast to
        // Application, so the holder must hold one.
        val deviceId = Secret.getDeviceIdWithCache(AppContextHolder.getContext() as Application) ?: return false

        ConfigHolder.getAppConfigManager().getAppConfig().dyeingLogConfig.deviceIds.forEach {
                // Blank entries are skipped, so they never match a blank device id.
                if (it.isNotBlank() && deviceId.isNotBlank() && deviceId == it) {
                    LogManager.logVerbose(TAG) {
                        "check dyed with deviceId return true. deviceId = $it."
                    }
                    return true
                }
            }

        LogManager.logVerbose(TAG) {
            "check dyed with deviceId return false."
        }
        return false
    }

    override fun onSuccess() {
        dyed = checkDyed()
    }

    override fun isDyed() = dyed

    override fun onError(code: Int, msg: String?) {
        // NA
    }
}
