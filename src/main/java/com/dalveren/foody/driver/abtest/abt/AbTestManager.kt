package com.dalveren.foody.driver.abtest.abt

import app.abt.AbtStore
import app.logging2.logDebug
import app.login.callback.BaseCallback
import appstate.AppContextHolder
import com.dalveren.abt.ABTestSdk
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import org.json.JSONObject

object AbTestManager {
    private const val TAG = "AbTestManager"

    private var sdk: ABTestSdk? = null

    fun initialize() {
        // Each call builds a new SDK instance and registers another login observer.
        sdk = ABTestSdk
            .a_2()
            .d(AppContextHolder.context)
            .c(AbTestConfig())
            .h(GlobalConfig.instance.baseUrl)
            .i(ABTestNetworkImpl())
            .g(false)
            .b(true)
            .e(AbtStore())
            .f(AppContextHolder.isDebug)
            .a()

        sdk?.d()

        registerLoginListener()
    }

    fun getTrackInfo(pointId: String): JSONObject? {
        // Null until initialize() has run.
        return sdk?.b(pointId).also {
            logDebug(TAG) {
                "getTrackInfo() >>> pointId: $pointId value: $it"
            }
        }
    }

    /** The key of the experiments answer in use; null until the first answer. */
    fun getAbTestKey(): String? = sdk?.abTestKey()

    /**
     * The stored A/B answer's data as JSON (e.g. GPSEnableDetector's geoConfigMap); null before any answer.
     */
    fun getV2Config(): String? {
        // Callers must handle null.
        return sdk?.config()?.toString()
    }

    private fun refreshCache() {
        logDebug(TAG) { "refreshABTestCache()" }
        sdk?.c()
    }

    /**
     * Registers a login observer that triggers [refreshCache]
     */
    fun registerLoginListener() {
        LoginRepository.instance.addObserver(LoginRefreshListener(), true)
    }

    class LoginRefreshListener : BaseCallback {
        override fun prepare() {}

        /**
         * The cache is refreshed on release(); prepare() does nothing.
         */
        override fun release() {
            refreshCache()
        }
    }
}
