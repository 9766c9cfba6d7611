/*
 * Maintains the tracker's remote configuration. asyncRequestTrackerConfig moves work onto the
 * network executor and removes the legacy stored key once. requestTrackerConfig then fetches the
 * config, flattens its per-locale sections, parses it into configInstance and saves the flattened
 * text. On failure or an empty body it falls back once to the saved copy. Assigning configInstance
 * pushes its values into EventSendScheduler and the per-type strategies of
 * EventTypeStrategyManager. The flags below are plain fields shared by the executor task and the
 * Retrofit callbacks, which the builder also routes to the network executor.
 */
package com.dalveren.shopeetracker.config

import android.content.Context
import androidx.core.content.edit
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.config.model.Config
import com.dalveren.shopeetracker.config.model.HttpSendStrategy
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.eventhandler.sender.SendEventAPI
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger
import runner.SafeRunner
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ConfigManager {

    private const val SP_NAME = "TRACKER_CONFIG"
    private const val CONFIG_KEY = "TRACKER_CONFIG_KEY"   // deprecated
    private const val CONFIG_KEY_V2 = "TRACKER_CONFIG_KEY_V2"

    private var url: String = ""
    /**
     * Compared in milliseconds after multiplying by 1000, and replaced by the config's
     * fetchRemotePeriod whenever that is non-null.
     */
    private var fetchRemotePeriod = 1200 // unit: second
    private var isQuerying = false // remote request is running
    private var hasLoadLocalConfig = false // executed parse config from local
    /**
     * Stays 0 until the first successful fetch, so the first request skips the period check.
     * Failures never set it, so a later call retries.
     */
    private var preFetchTime: Long = 0
    private var loadRemoteConfigSuccess = false
    private var hasClearOldData = false

    private val api by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonUtils.serializeNullsGson))
            .callbackExecutor(ExecutorsManager.getNetworkService())
            .baseUrl("http://config-server.example/")
            .build()
            .create(SendEventAPI::class.java)
    }

    private val sp by lazy {
        ShopeeTracker.getInstance().context
        SafelySpManager.getSafelySp(SP_NAME, Context.MODE_PRIVATE)!!
    }

    /**
     * Equal configs are ignored, so re-parsing identical text does not rerun updateStrategy and
     * reset per-type values.
     */
    var configInstance: Config = Config()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateStrategy()
        }

    /**
     * While the URL is empty, requestTrackerConfig returns without fetching.
     */
    fun set(configUrl: String) {
        url = configUrl
    }

    private fun clearOldData() {
        if (!sp.contains(CONFIG_KEY)) {
            return
        }
        sp.edit {
            remove(CONFIG_KEY)
        }
    }

    /**
     * The saved copy is read at most once, and never after a remote success, so it cannot
     * overwrite a fresher config. The flag is set in finally, so a failed parse also counts as the
     * one attempt.
     */
    private fun parseConfigFromLocal() {
        if (loadRemoteConfigSuccess) {
            return
        }
        if (hasLoadLocalConfig) {
            return
        }
        val configString = sp.getString(CONFIG_KEY_V2, "") ?: ""
        try {
            parseConfig(configString)
        } catch (e: Exception) {
            Logger.debug(e.message)
        } finally {
            hasLoadLocalConfig = true
        }
    }

    private fun parseConfig(configStr: String) {
        configInstance = GsonUtils.gson.fromJson<Config>(configStr, Config::class.java)
    }

    private fun requestTrackerConfig() {
        if (url.isEmpty()) {
            return
        }

        if (isQuerying) {
            return
        }

        // check remoteConfig requests period
        val currentTime = System.currentTimeMillis()
        // With the default period of 1200 s and a success at T, a call at T+600000 ms returns
        // here, while a call at T+1200000 ms proceeds.
        if (preFetchTime > 0 && currentTime - preFetchTime < fetchRemotePeriod * 1000) {
            return
        }

        // Prevents overlapping requests. Both callbacks clear it.
        isQuerying = true
        api.sendGet(url).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isQuerying = false
                parseConfigFromLocal()
                Logger.debug(t)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    val configStr = response.body()?.string()
                    if (configStr.isNullOrEmpty()) {
                        parseConfigFromLocal()
                    } else {
                        // The flattened form is saved, so a later local load needs no locale
                        // resolution, though it keeps the locale that was current at fetch time.
                        val flatConfigStr = flatConfigString(configStr)
                        parseConfig(flatConfigStr)
                        sp.edit {
                            putString(CONFIG_KEY_V2, flatConfigStr)
                        }
                        // currentTime was captured before enqueueing, so the period is measured
                        // from when the request started.
                        preFetchTime = currentTime // update request time
                        loadRemoteConfigSuccess = true
                    }
                } catch (e: Exception) {
                    parseConfigFromLocal()
                    Logger.debug(e)
                } finally {
                    isQuerying = false
                }
            }
        })
    }

    /**
     * a simple config strategy deal
     *
     * transfers
     * {
     *   "ignore_config": {
     *      "default": {
     *        "type": 1
     *      }
     *   }
     * }
     *
     * to
     *
     * {
     *  "ignore_config" : {
     *    "type": 1
     *   }
     * }
     */
    fun flatConfigString(configStr: String): String {
        val raw = GsonUtils.fromString(configStr) ?: return ""

        val locale = ShopeeTracker.getInstance().trackingMeta.locale ?: ""

        // With locale "SG", {"a":{"SG":{...},"default":{...}}} becomes {"a":{...SG...}}. Top-level
        // values that are not objects are left unchanged.
        raw.keySet().forEach {
            if (!raw.get(it).isJsonObject) {
                return@forEach
            }

            // if there are no strategies for the current site, use the default
            val target = (raw.get(it).asJsonObject.get(locale) ?: raw.get(it).asJsonObject.get("default"))
            raw.add(it, target)
        }

        return GsonUtils.toJson(raw, true)
    }

    /**
     * Copies remote values onto the strategy registered for this type and ignores types with no
     * entry. The interval is overwritten only while it still equals the old default. For example,
     * with a default of 10 and a new value of 30, an interval of 10 becomes 30, but an interval of
     * 5 stays 5. The default always becomes 30. sendCount follows the same rule with
     * globalBatchSize.
     */
    private fun updateSingleStrategy(source: HttpSendStrategy?, type: Int) {
        if (source == null) {
            return
        }
        val target = EventTypeStrategyManager.dic[type]

        target?.let {
            it.enable = source.enable
            it.threshold = source.threshold

            val newUploadInterval = source.uploadInterval
            if (it.interval == it.defaultInterval) {
                it.interval = newUploadInterval
            }
            it.defaultInterval = newUploadInterval
            it.shouldUpload = source.shouldUpload

            source.maxDataSize?.let { max ->
                it.maxDataSize = max.toInt()
            }

            source.singleMaxDataSize?.let { max ->
                it.singleMaxDataSize = max.toInt()
            }

            if (it.sendCount == it.defaultSendCount) {
                it.sendCount = configInstance.globalBatchSize
            }
            it.defaultSendCount = configInstance.globalBatchSize

        }
    }

    private fun updateStrategy() {
        // If the config has no fetchRemotePeriod, the previous period is kept.
        configInstance.fetchRemotePeriod?.let {
            fetchRemotePeriod = it
        }
        EventSendScheduler.update(configInstance.globalPeriod)
        updateSingleStrategy(configInstance.apmStrategy, 3)
        updateSingleStrategy(configInstance.apmsStrategy, 5)
        updateSingleStrategy(configInstance.datapointStrategy, 4)
        updateSingleStrategy(configInstance.realtimeStrategy, 7)
        updateSingleStrategy(configInstance.ubtV4Strategy, 6)
        // ubtV4Strategy feeds both type 6 and type 2.
        updateSingleStrategy(configInstance.ubtV4Strategy, 2)
    }

    /**
     * Does nothing until the tracker is initialized. The legacy-key cleanup runs only on the first
     * call that reaches the executor.
     */
    fun asyncRequestTrackerConfig() {
        if (!ShopeeTracker.isInitialized()) {
            return
        }
        ExecutorsManager.getNetworkService().execute(
            SafeRunner.wrap(Runnable {
                if (!hasClearOldData) {
                    hasClearOldData = true
                    clearOldData()
                }
                requestTrackerConfig()
            })
        )
    }
}
