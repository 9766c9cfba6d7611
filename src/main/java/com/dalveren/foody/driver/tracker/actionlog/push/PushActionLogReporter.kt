/*
 * Records push-notification events (receipt, click and pop display) as stored action logs, and
 * sends a one-off notification-setting event at boot. Each event handler launches on the object's
 * background dispatcher. It finds the stored record for the push, decodes it into a PushActionLog
 * and filters it by its clickTime. It then stamps a time and saves or reports the result. Click
 * and pop handlers act only on a record that already exists under their key. A pop is counted only
 * after a click has stamped clickTime, and hasClickPN reads that same clickTime.
 */
package com.dalveren.foody.driver.tracker.actionlog.push

import appstate.AppContextHolder
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.threading.HandlerDispatchers
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.append
import com.dalveren.apm.base.gson.safelyGsonBean
import com.dalveren.foody.driver.global.init.tasks.NotificationPermissionCheckTask
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.actionlog.BizActionMMKVDao
import com.dalveren.foody.driver.tracker.actionlog.report
import com.dalveren.foody.driver.tracker.actionlog.save
import com.dalveren.foody.driver.tracker.actionlog.toBizActionLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pushlog.PushActionLog

private const val LOG_TAG = "PushActionLogReporter"

/**
 * Implements CoroutineScope by delegating to a private scope, so every bare launch below runs on
 * HandlerDispatchers.bgSingleDispatcher.
 */
object PushActionLogReporter : CoroutineScope {
    val instance get() = this

    private const val TAG = "foody_push"

    private val scope: CoroutineScope = CoroutineScope(HandlerDispatchers.bgSingleDispatcher)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // A click is only counted once: items that already carry a click time are dropped.
    private fun filterValidPNClickEvent(pushItem: PushActionLog): PushActionLog? {
        return if (pushItem.clickTime.isNullOrBlank().not()) {
            LogManager.logVerbose(LOG_TAG) {
                "filterValidPNClickEvent() >>> ignore, cause clickTime has already been set"
            }
            return null
        } else {
            pushItem
        }
    }

    // A pop is only counted after the push was clicked.
    private fun filterValidPopShownEvent(pushItem: PushActionLog): PushActionLog? {
        return if (pushItem.clickTime.isNullOrBlank()) {
            LogManager.logVerbose(LOG_TAG) {
                "filterValidPopShownEvent() >>> ignore this popEvent, cause clickTime is null"
            }
            null
        } else {
            pushItem
        }
    }

    fun onAppBooted() {
        // The flag is inverted for the event: is_push_turn_off is true when notifications are
        // disabled.
        val isPushNotificationEnable = NotificationPermissionCheckTask.isNotificationEnabled()
        LogManager.logDebug(LOG_TAG) { "onAppBooted notification $isPushNotificationEnable" }
        TrackerUtils.trackUserBehavior(
            TAG,
            pageSection = "push_setting",
            data = JsonObject().append("is_push_turn_off", !isPushNotificationEnable),
        )
    }

    fun onPNClicked(sourceType: Int, traceId: String) {
        // The time is read before launch so it marks the moment of the click, not the moment the
        // background work runs.
        val currentTimeStamp = NtpTimeProvider.instance.getNtpTime().toString()
        launch {
            val queryId = buildQueryIdString(sourceType, traceId)
            LogManager.logDebug(LOG_TAG) { "onPNClicked(queryId: $queryId)" }
            // A click with no stored record is dropped with a warning; no record is created here.
            if (BizActionMMKVDao.instance.contains(queryId).not()) {
                LogManager.logWarning(LOG_TAG) { "onPNClicked() >>> traceId: $queryId not found." }
                return@launch
            }

            val bizActionLog = BizActionMMKVDao.instance.findLog(queryId)
            // If the record has no data or decoding gives null, the chain stops and nothing is
            // written.
            bizActionLog?.data?.let { it.safelyGsonBean<PushActionLog>() }?.let { pushLogItem ->
                filterValidPNClickEvent(pushLogItem)?.let { validPushLogItem ->
                    validPushLogItem.clickTime = currentTimeStamp
                    val pushLog = validPushLogItem.toBizActionLog(
                        subCategory = TAG,
                        trackId = "action_performance_click_push"
                    )
                    // The stamped copy is saved. The click filter and hasClickPN both depend on
                    // the stored record carrying clickTime, so a second click for the same key is
                    // ignored.
                    pushLog?.save()
                }
            }
        }
    }

    fun onPopShown(sourceType: Int?, traceId: String?) {
        val currentTimeStamp = NtpTimeProvider.instance.getNtpTime().toString()
        launch {
            // A null source or trace id ends the job silently, before any lookup or logging.
            sourceType ?: return@launch
            traceId ?: return@launch
            val queryId = buildQueryIdString(sourceType, traceId)
            LogManager.logDebug(LOG_TAG) { "onPopShown(queryId: $queryId)" }
            if (BizActionMMKVDao.instance.contains(queryId).not()) {
                LogManager.logWarning(LOG_TAG) { "onPopShown() >>> traceId: $queryId not found." }
                return@launch
            }

            val bizActionLog = BizActionMMKVDao.instance.findLog(queryId)
            bizActionLog?.data?.let { it.safelyGsonBean<PushActionLog>() }?.let { pushLogItem ->
                filterValidPopShownEvent(pushLogItem)?.let { validPushLogItem ->
                    validPushLogItem.impressionTime = currentTimeStamp
                    val pushLog = validPushLogItem.toBizActionLog(
                        subCategory = TAG,
                        trackId = "action_performance_receive_order"
                    )
                    pushLog?.report()
                }
            }
        }
    }

    suspend fun hasClickPN(pushSeqId: String?, pushSource: Int?): Boolean = withContext(
        HandlerDispatchers.bgSingleDispatcher
    ) {
        // Null arguments give false without touching the store.
        if (pushSeqId == null) return@withContext false
        if (pushSource == null) return@withContext false
        val queryId = buildQueryIdString(pushSource, pushSeqId)
        val clickTime = BizActionMMKVDao.instance.findLog(queryId)?.data
            ?.let { it.safelyGsonBean<PushActionLog>() }?.clickTime
        // A blank clickTime counts as not clicked, matching filterValidPNClickEvent.
        return@withContext !clickTime.isNullOrBlank()
    }

    fun onPushReceived(pushItem: PushActionLog) {
        launch {
            // Receipt is keyed by the item's own logId, while the other handlers build their key
            // with buildQueryIdString.
            val queryId = pushItem.logId
            // The first receipt wins; a duplicate is neither saved again nor sent to Firebase
            // Analytics.
            if (BizActionMMKVDao.instance.contains(queryId)) {
                LogManager.logVerbose(LOG_TAG) { "onPushReceived() >>> duplicated, $queryId" }
                return@launch
            }
            LogManager.logDebug(LOG_TAG) { "onPushReceived() >>> $queryId" }
            pushItem.toBizActionLog(
                subCategory = TAG,
                trackId = "foody_push_receive"
            ).save()
            FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                .logEvent("foody_push_receive", pushItem.toBundle())
        }
    }

    private fun buildQueryIdString(sourceType: Int, traceId: String?): String {
        // For example, source type 3 and trace id "abc" give "3_abc". Every caller here passes a
        // non-null trace id, so the text "null" never enters the key.
        return "${sourceType}_${traceId}"
    }
}
