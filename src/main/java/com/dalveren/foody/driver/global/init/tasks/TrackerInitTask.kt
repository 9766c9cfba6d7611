/*
 * Sets up HamsterTracker at startup. run picks the TEST or LIVE environment from
 * GlobalConfig.normalizedEnv, builds an ApmParams user record and a TrackerConfigProvider, and
 * passes both to HamsterTracker.init. The nested provider answers the tracker's queries on demand:
 * each read goes back to AbTestManager for experiment data and the A/B key, and to SecuritySDK for
 * the fingerprint.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.app.Application
import app.logging2.LogManager
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.foody.driver.abtest.abt.AbTestManager
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.hamster.tracker.TrackerEnvType
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import app.startup.graph.BaseTask
import hamster.tracker.HamsterTracker
import tracking.TrackerConfig

class TrackerInitTask : BaseTask(TAG) {

    override fun run() {
        // The as-cast throws ClassCastException if the holder's context is not an Application.
        val context = AppContextHolder.getContext() as Application

        val isTest = isTestEnvironment()
        // A null device ID becomes an empty string, and it goes into ApmParams.username, not
        // userId.
        val userId = Secret.getDeviceIdWithCache(context).orEmpty()
        val config = TrackerConfigProvider(
            if (isTest) TrackerEnvType.TEST else TrackerEnvType.LIVE
        )
        // Region is filled with the country value, and userId comes from the login repository.
        val userInfo = ApmParams(
            country = GlobalConfig.country,
            region = GlobalConfig.country,
            userId = LoginRepository.driverInfo.userIdAsString,
            username = userId,
            appVersion = null,
            extraInfo = null
        )

        // This only logs a warning, and init still goes ahead with the same context.
        if (context.applicationContext == null) {
            LogManager.logInfo(TAG) { "context.applicationContext is null, maybe you should call init after application created" }
        }

        HamsterTracker.init(context, config, userInfo)
    }

    /**
     * Only "uat" and "live" count as non-test, so any other value, such as "dev" or an unknown
     * string, gives true and the TEST tracker environment.
     */
    fun isTestEnvironment(): Boolean {
        return when (GlobalConfig.normalizedEnv) {
            "uat",
            "live" -> false
            else -> true
        }
    }

    companion object {
        private const val TAG = "TrackerInitTask"
    }

    class TrackerConfigProvider(private val type: TrackerEnvType) : TrackerConfig {

        override val envType: TrackerEnvType
            get() = type

        /**
         * Returns filled data only when the stored entry has both a "version" other than -1 and a
         * "groupId" array; otherwise, or when there is no entry, it returns a default
         * AbtestExperimentsData(). For example, {"version":3,"groupId":[10,20]} gives version 3
         * with groups [10,20], while {"version":3} gives the default.
         */
        override fun getExpData(key: String) =
            AbTestManager.getTrackInfo(key)?.let {
                val version = it.optLong("version", -1L)
                val gIds = it.optJSONArray("groupId")
                if (gIds != null && version != -1L) {
                    val groupIds = mutableListOf<Long>()
                    repeat(gIds.length()) { idx ->
                        groupIds.add(gIds.getLong(idx))
                    }
                    return@let AbtestExperimentsData(version, groupIds)
                }
                return@let AbtestExperimentsData()
            } ?: AbtestExperimentsData()

        /**
         * Falls back to an empty string when AbTestManager has no key.
         */
        override val abTestVersion: String
            get() = AbTestManager.getAbTestKey().orEmpty()

        override val bizCode: Int
            get() = 17

        /**
         * Read fresh from SecuritySDK on every access, so the value may be null.
         */
        override val securityToken: String?
            get() = SecuritySDK.getDeviceFingerPrint()
    }
}
