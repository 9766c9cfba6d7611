/*
 * Stores, deletes and reports any Loggable, keyed by its logId in BizActionMMKVDao, with the
 * reported event sent through TrackerUtils.
 */
package com.dalveren.foody.driver.tracker.actionlog

import bizlog.BizActionLog
import bizlog.Loggable
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.logging2.LogManager
import app.ntp.NtpTimeProvider

// 记录某种行为
fun Loggable.save() = also {
    // The key is logId, so saving a second log with the same id replaces the first; saveTime is
    // NTP time, which the DAO's purge later compares against.
    BizActionMMKVDao.put(
        BizActionLog(
            queryId = logId,
            saveTime = NtpTimeProvider.getNtpTime(),
            data = toJson()
        )
    )
}

fun Loggable.delete() {
    BizActionMMKVDao.remove(logId)
    LogManager.logDebug(javaClass.simpleName) { "delete() >>> item $logId been deleted." }
}

fun Loggable.report(pageType: String, operation: String? = null, targetType: String? = null) =
    also {
        // local_trace_id is dropped from the payload sent to tracking.
        val eventData = toJsonObj().apply { remove("local_trace_id") }
        LogManager.logDebug(javaClass.simpleName) { "report(pageType: $pageType, operation: $operation, targetType: $targetType) >>> $eventData" }
        TrackerUtils.trackUserBehavior(
            pageType = pageType,
            operation = operation,
            targetType = targetType,
            data = eventData
        )
    }

// The forms the check-in reporter calls: the log as an argument, the tracking keys by their event names.
@JvmName("saveLog")
fun <T : Loggable> save(log: T): T = log.also { it.save() }

/**
 * The arguments map by position: spm becomes pageType, action becomes operation and villageId
 * becomes targetType.
 */
@JvmName("reportLog")
fun <T : Loggable> report(log: T, spm: String, action: String? = null, villageId: String? = null): T =
    log.also { it.report(spm, action, villageId) }

@JvmName("deleteLog")
fun delete(log: Loggable) = log.delete()
