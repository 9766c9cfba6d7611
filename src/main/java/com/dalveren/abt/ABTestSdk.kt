package com.dalveren.abt

import android.content.Context
import app.logging2.LogManager
import config.AbTestConfig
import net.garrobex.AbTestParams
import net.garrobex.HttpRequester
import net.garrobex.PreferenceStore
import org.json.JSONObject

/**
 * The A/B test client. It asks the server which experiments this user and device are in
 * (config.AbTestConfig.ApiPaths under the base url), keeps the last answer in its PreferenceStore and
 * hands out each tracking point's experiment info ({"version":3,"groupId":[4,9]}).
 *
 * The server's answer is the usual envelope whose data holds "ab_test_key" and "track_infos" (one
 * object per tracking point id).
 */
class ABTestSdk private constructor(private val builder: Builder) {

    @Volatile
    private var trackInfos = JSONObject()

    @Volatile
    private var abTestKey: String? = null

    @Volatile
    private var config: JSONObject? = null

    /**
     * Starts the client: with the cache option, the stored answer is served at once; then the
     * experiments are fetched.
     */
    fun start() {
        val params = builder.params ?: return
        AbTestConfig.configImpl = params
        AbTestConfig.ConfigInfo.apply {
            platform = params.platform()
            appVersion = params.appVersion().orEmpty()
            userId = params.userId()
            rnVersion = params.reactBundleVersion()
            deviceId = params.deviceId().orEmpty()
            region = params.country()
            appLanguage = params.language()
            deviceMode = params.deviceModel()
            loginState = params.loginState()
            osVersion = params.osVersion().orEmpty()
        }
        if (AbTestConfig.FeatureToggle.enabled) {
            AbTestConfig.logConfigInfo()
        }
        if (AbTestConfig.OptionToggle.enabled) {
            builder.store?.getString(KEY_DATA, "")?.takeIf { it.isNotEmpty() }?.let { apply(it) }
        }
        refresh()
    }

    /** The experiment info of one tracking point; null when it is in no experiment. */
    fun trackInfo(pointId: String): JSONObject? = trackInfos.optJSONObject(pointId)

    /** The key of the experiments answer in use; null before the first answer. */
    fun abTestKey(): String? = abTestKey

    /** The answer's data in use (its configs beside the track infos); null before the first answer. */
    fun config(): JSONObject? = config

    /** Fetches the experiments again, e.g. after a login or logout changed the user. */
    fun refresh() {
        val params = builder.params ?: return
        val requester = builder.requester ?: return
        // The layer-configs mode asks for every layer's config instead of this client's experiments.
        val path = if (AbTestConfig.ModeToggle.enabled) {
            AbTestConfig.ApiPaths.layerConfigsPath
        } else {
            AbTestConfig.ApiPaths.experimentsPath
        }
        val body = mapOf<String, Any>(
            "user_id" to (if (params.userId() != 0L) params.userId() else params.defaultId()),
            "device_id" to params.deviceId().orEmpty(),
            "unique_device_id" to params.uniqueDeviceId().orEmpty(),
            "login_state" to params.loginState(),
            "platform" to params.platform(),
            "app_version" to params.appVersion().orEmpty(),
            "rn_version" to params.reactBundleVersion(),
            "region" to params.country(),
            "language" to params.language(),
            "os_version" to params.osVersion().orEmpty(),
            "device_model" to params.deviceModel(),
            "package_name" to params.packageName(),
            "extra_info" to params.extraInfo()
        )
        requester.postRequest(AbTestConfig.ApiPaths.baseUrl + path, null, body,
            object : HttpRequester.RequestCallback {
                override fun onSuccess(data: String) {
                    if (apply(data)) {
                        builder.store?.putString(KEY_DATA, data)
                    }
                }

                override fun onError(msg: String?) {
                    LogManager.logInfo(TAG) { "[fetch] failed: $msg" }
                }
            })
    }

    /** Takes an answer in; false when it is no answer (bad JSON or a non-zero code). */
    private fun apply(answer: String): Boolean {
        val data = try {
            val json = JSONObject(answer)
            if (json.optInt("code", 0) != 0) {
                LogManager.logInfo(TAG) { "[apply] code ${json.optInt("code")}: ${json.optString("msg")}" }
                return false
            }
            json.optJSONObject("data") ?: JSONObject()
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "[apply] not an answer: ${e.message}" }
            return false
        }
        trackInfos = data.optJSONObject("track_infos") ?: JSONObject()
        abTestKey = if (data.has("ab_test_key")) data.optString("ab_test_key") else null
        config = data
        return true
    }

    class Builder {
        internal var context: Context? = null
        internal var params: AbTestParams? = null
        internal var requester: HttpRequester? = null
        internal var store: PreferenceStore? = null

        /** The application context. */
        fun context(context: Context) = apply { this.context = context.applicationContext }

        /** The app's user and device params. */
        fun params(params: AbTestParams) = apply { this.params = params }

        /** The server's base url, e.g. "https://host" (a trailing '/' is dropped). */
        fun baseUrl(baseUrl: String) = apply { AbTestConfig.ApiPaths.baseUrl = baseUrl.trimEnd('/') }

        /** How requests go out. */
        fun requester(requester: HttpRequester) = apply { this.requester = requester }

        /** Layer-configs mode: fetch every layer's config instead of this client's experiments. */
        fun layerConfigsMode(enabled: Boolean) = apply { AbTestConfig.ModeToggle.enabled = enabled }

        /** Cache option: serve the stored answer at start, before the fetch returns. */
        fun cacheAnswer(enabled: Boolean) = apply { AbTestConfig.OptionToggle.enabled = enabled }

        /** Where the last answer is kept. */
        fun store(store: PreferenceStore) = apply { this.store = store }

        /** Debug: log the client's config and what it stores and loads. */
        fun debug(debug: Boolean) = apply { AbTestConfig.FeatureToggle.enabled = debug }

        fun build() = ABTestSdk(this)
    }

    companion object {
        private const val TAG = "ABTestSdk"
        private const val KEY_DATA = "Data"

        @JvmStatic
        fun builder() = Builder()
    }
}
