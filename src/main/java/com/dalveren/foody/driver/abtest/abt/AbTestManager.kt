/*
 * Holds the single A/B test SDK instance for the app. initialize must run first: it builds the SDK
 * with AbTestConfig as parameters, ABTestNetworkImpl as requester and an AbtStore, then starts it
 * and registers a login observer. Until then every query returns null and refresh does nothing.
 */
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
        // Calling initialize again replaces the instance and registers another login observer.
        sdk = ABTestSdk
            .builder()
            .context(AppContextHolder.context)
            .params(AbTestConfig())
            .baseUrl(GlobalConfig.instance.baseUrl)
            .requester(ABTestNetworkImpl())
            .layerConfigsMode(false)
            .cacheAnswer(true)
            .store(AbtStore())
            .debug(AppContextHolder.isDebug)
            .build()

        sdk?.start()

        registerLoginListener()
    }

    fun getTrackInfo(pointId: String): JSONObject? {
        // also logs the result and returns it unchanged, null included.
        return sdk?.trackInfo(pointId).also {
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
        return sdk?.config()?.toString()
    }

    private fun refreshCache() {
        logDebug(TAG) { "refreshABTestCache()" }
        sdk?.refresh()
    }

    /**
     * Registers a login observer that triggers [refreshCache]
     */
    fun registerLoginListener() {
        LoginRepository.instance.addObserver(LoginRefreshListener(), true)
    }

    /**
     * release asks the SDK to refresh its answers; prepare does nothing.
     */
    class LoginRefreshListener : BaseCallback {
        override fun prepare() {}

        override fun release() {
            refreshCache()
        }
    }
}
