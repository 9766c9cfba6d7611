/*
 * Sets up the ShopeeTracker SDK and forwards app tracking events to it. Construction builds
 * tracking, config and user-agent URLs from the environment type and the lowercased country. It
 * initializes the SDK singleton, then registers callbacks that read config and params each time
 * the SDK asks. Once constructed, the instance passes performance data, page actions, raw APMS
 * bytes and foreground changes to the SDK's factories and singleton.
 */
package com.dalveren.hamster.tracker.api.shopee

import com.dalveren.luban.common.utils.tracker.TrackerHelper
import com.google.gson.JsonObject
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.bimodel.TrackingCookie
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.model.ImpressionData
import com.dalveren.shopeetracker.model.InfoV3
import com.dalveren.shopeetracker.model.TrackingEventV3
import com.dalveren.shopeetracker.model.UserActionV3
import tracking.TrackerConfig
import app.receiver.PatronusEndpoints
import app.tracking3.DataEvent
import app.tracking3.PageEvent
import hamster.tracker.HamsterTracker
import app.logging2.LogManager
import tracker.TrackerUrls

class ShopeeTrackerAPI(
    private val config: TrackerConfig,
    private val params: ApmParams
) {
    companion object {}

    init {
        val app = HamsterTracker.instance.context
        val type = config.envType
        // A missing country becomes an empty string. buildTrackingMeta lowercases it the same way,
        // so the URLs and the locale agree.
        val mCountry = params.country?.lowercase() ?: ""
        val trackUrl = TrackerUrls.instance.getTrackUrl(type, mCountry)
        val biUrl = TrackerUrls.instance.buildUserAgent(app, mCountry)
        val configUrl = TrackerUrls.instance.getConfigUrl(mCountry)

        ShopeeTracker.Builder(app)
            .addConfig("source", "android")
            .addConfig("url", biUrl)
            .setTrackingUrl(trackUrl)
            .setApmsTrackingUrl(PatronusEndpoints.eventReceiverUrl())
            .setConfigUrl(configUrl)
            .setMonitorEnabled(false)
            .setEnabled(true)
            .apply {
                // The compatibility fix runs on the configured builder before initialize, so
                // whatever it changes is part of the initialized tracker.
                TrackerHelper.fixTrackerSdkCompatIssue(this)
                ShopeeTracker.initialize(this)
            }
        // This must follow initialize, because setTrackerMeta works through
        // ShopeeTracker.getInstance().
        setTrackerMeta()
        LogManager.logDebug("ShopeeTrackerAPI") { "[init] bi:[$biUrl] url:[$trackUrl] config:[$configUrl]" }
    }

    /**
     * The SDK calls this through the function registered in setTrackerMeta, so each call reads the
     * current params. The device id fills both finger_print and advertising_id, and cookie SPC_F
     * copies finger_print.
     */
    private fun buildTrackingMeta(): TrackingMeta {
        val info = TrackingMeta()
        info.app_version = SystemUtil.getAppVersionName(HamsterTracker.instance.context)
        info.locale = params.country?.lowercase() ?: ""
        info.finger_print = params.deviceId ?: ""
        info.advertising_id = params.deviceId ?: ""
        info.appId = config.bizCode
        info.cookies = TrackingCookie().also {
            it.SPC_U = params.userId ?: ""
            it.SPC_F = info.finger_print
        }
        return info
    }

    /**
     * Returns null for null or empty input. For a non-numeric value such as "abc", it logs the
     * parse exception and returns null. "42" gives 42.
     */
    private fun safeParseLong(intStr: String?): Long? {
        if (intStr.isNullOrEmpty()) {
            return null
        }
        return try {
            intStr.toLong()
        } catch (e: Exception) {
            LogManager.logDebug("ShopeeTrackerAPI") { e.message ?: "" }
            null
        }
    }

    private fun setTrackerMeta() {
        ShopeeTracker.getInstance().setTrackingMetaFunction { buildTrackingMeta() }

        // Each getter reads config or params when the SDK calls it, so values are not fixed at
        // registration.
        ShopeeTracker.getInstance().setConfigInstance(object : ShopeeTrackerConfigInterface {
            override fun getFingerPrint(): String {
                return config.securityToken ?: ""
            }

            override fun getUserId(): Long {
                // A missing or non-numeric user id is reported as 0.
                return safeParseLong(params.userId) ?: 0L
            }

            override fun getAbtestSignature(): String {
                return config.abTestVersion
            }

            override fun getRNVersion(): String {
                return params.rnSDKVersion ?: ""
            }

            override fun getExpData(key: String): AbtestExperimentsData? {
                return config.getExpData(key)
            }

            override fun getAppsflyerId(): String? = null
        })
    }

    fun trackPerformance(event: DataEvent) {
        val performance = TrackerFactory.getPerformance()
        // If type, dataType or data is null, the event is dropped without logging. A missing extra
        // is sent as an empty JsonObject.
        val type = event.type ?: return
        val dataType = event.dataType ?: return
        val data = event.data ?: return
        performance.report(ShopeeApmData(type, dataType, data, event.extra ?: JsonObject()))
    }

    fun trackUserAction(event: PageEvent) {
        val operation = event.operation
        // If pageType or operation is null, the `?: return` exits the whole method, so nothing is
        // built or logged. Section and target type default to "".
        val info = InfoV3.InfoBuilder.getInstance()
            .withPageType(event.pageType ?: return)
            .withOperation(operation ?: return)
            .withPageSection(event.pageSection ?: "")
            .withTargetType(event.targetType ?: "")
            .apply {
                event.data?.also {
                    // Data is attached only when event.data is non-null. For operation
                    // "impression", the event itself is wrapped in ImpressionData in place of its
                    // raw data.
                    this.withData(if ("impression" == operation) ImpressionData(listOf(event)) else it)
                }
            }.build()

        // If UserActionV3.create throws, the failure is logged at info level and the event is
        // dropped. Otherwise the created action is logged.
        TrackingEventV3(info).runCatching {
            UserActionV3.create(this)
        }.onFailure {
            LogManager.logInfo("ShopeeTrackerAPI") { "create UserActionV3 fail: ${it.message}" }
        }.getOrNull()?.also {
            it.log()
        }
    }

    fun release() {
    }

    fun onForegroundChanged(isForeground: Boolean) {
        // The safe call skips scheduling when getInstance returns null.
        ShopeeTracker.getInstance()?.schedule(isForeground)
    }

    fun trackApmsData(data: ByteArray) {
        // The bytes go unchanged to the APMS tracker's asynchronous logger.
        TrackerFactory.getApmsTracker().logAsync(data)
    }
}
