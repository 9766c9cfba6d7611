/*
 * Tells the logging system whether the signed-in driver is dyed, by matching the stored userId
 * against the userIds of dyeingLogConfig. It listens to the login repository and to config
 * updates. prepare clears the userId, release loads it from the current driver info, and onSuccess
 * rechecks against fresh config; each stores its result for isDyed.
 */
package com.dalveren.foody.driver.global.init.tasks.logger.dyeing.impl

import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.logging4.DyeChecker
import app.login.callback.BaseCallback
import com.dalveren.foody.driver.login.business.LoginRepository

/**
 * 根据userId染色
 */
class UserIdDyedChecker : DyeChecker, BaseCallback, ConfigErrorCallback {

    companion object {
        private const val TAG = "UserIdDyedChecker"
    }

    private var userId: Long? = null

    @Volatile
    private var dyed: Boolean = false

    init {
        LoginRepository.addObserver(this, true)
        ConfigHolder.getAppConfigManager().addObserver(this, null)
    }

    override fun prepare() {
        userId = null
        dyed = checkDyed()
    }

    override fun release() {
        userId = LoginRepository.getDriverInfo().userId
        dyed = checkDyed()
    }

    @Synchronized
    private fun checkDyed(): Boolean {
        // While no userId is stored, as at start and after prepare, the result is false.
        val userId = userId ?: return false
        ConfigHolder.getAppConfigManager().getAppConfig().dyeingLogConfig.userIds.forEach {
            if (it == userId) {
                LogManager.logVerbose(TAG) {
                    "check dyed with userId return true. userId = $it."
                }
                return true
            }
        }

        LogManager.logVerbose(TAG) {
            "check dyed with userId return false."
        }
        return false
    }

    override fun onSuccess() {
        dyed = checkDyed()
    }

    override fun isDyed(): Boolean = dyed

    override fun onError(code: Int, msg: String?) {
        // NA
    }
}
