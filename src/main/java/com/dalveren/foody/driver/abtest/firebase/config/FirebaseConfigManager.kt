/*
 * Fetches an A/B flag through Firebase Remote Config and keeps the last value through
 * BooleanSpDelegate under "ABTestMMKVCache"/"enable_http_upload", defaulting to false. Readers
 * such as UploadStrategyABTest read that kept value, not a live fetch. init starts three
 * asynchronous tasks. One requests an installation token whose result is only logged. One updates
 * the fetch settings. The last is a fetch-and-activate whose success writes the flag.
 */
package com.dalveren.foody.driver.abtest.firebase.config

import appstate.AppContextHolder
import app.logging2.LogManager
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import sp.BooleanSpDelegate
import com.google.firebase.installations.InstallationTokenResult

object FirebaseConfigManager {
    val instance get() = this

    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }
    /**
     * 优先HTTP上传
     */
    var uploadHttpFirst by BooleanSpDelegate("ABTestMMKVCache", "enable_http_upload", false)

    private fun onTokenResult(task: Task<InstallationTokenResult>) {
        if (task.isSuccessful) {
            LogManager.logDebug("ABT#Config") { "[init] token: ${task.result.token}" }
        } else {
            LogManager.logVerbose("ABT#Config") { "[init] unable to get token." }
        }
    }

    /**
     * Called only after a successful fetch-and-activate, so it reads the activated value. If the
     * fetch fails, the stored value stays as it was.
     */
    private fun fetchUploadHttpFirst() {
        uploadHttpFirst = remoteConfig.getBoolean("enable_http_upload")
    }

    private fun onRemoteConfigResult(task: Task<*>) {
        if (task.isSuccessful) {
            fetchUploadHttpFirst()
        } else {
            LogManager.logVerbose("ABT#Config") { "[fetch] unable to get remote config." }
        }
    }

    fun init() {
        FirebaseInstallations.getInstance()
            .getToken(true)
            .addOnCompleteListener(::onTokenResult)
        remoteConfig
            .setConfigSettingsAsync(
                remoteConfigSettings {
                    // Debug builds may refetch after 300 seconds, other builds after 3600.
                    minimumFetchIntervalInSeconds =
                        if (AppContextHolder.isDebugMode()) 5L * 60 else 60L * 60
                }
            )
        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(::onRemoteConfigResult)
    }
}
