/*
 * Keeps BizActionLog records as JSON strings in a multi-process MMKV store named "BizAction",
 * keyed by queryId. put, findLog, remove and contains act on one key each. purge scans every key
 * on a background dispatcher and removes entries more than a day older than the moment purge was
 * called.
 */
package com.dalveren.foody.driver.tracker.actionlog

import bizlog.BizActionLog
import com.dalveren.android.foody.kit.common.lazyFactory
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import com.google.gson.reflect.TypeToken
import app.threading.HandlerDispatchers

object BizActionMMKVDao {
    val instance get() = this
    class ActionLogTypeToken : TypeToken<BizActionLog>()

    /**
     * The store opens on first use; multi-process mode lets other processes of the app read and
     * write the same entries.
     */
    private val mmkv by lazyFactory {
        MMKV.mmkvWithID(
            "BizAction", MMKV.MULTI_PROCESS_MODE
        )
    }

    fun put(log: BizActionLog) {
        mmkv.edit().putString(log.queryId, log.toJson()).apply()
    }

    fun findLog(queryId: String): BizActionLog? {
        return mmkv.getString(queryId, null)?.let {
            // The TypeToken subclass gives Gson the concrete BizActionLog type to parse into.
            GsonProvider.def().safelyFromJson<BizActionLog>(it, ActionLogTypeToken().type)
        }
    }

    // Entries saved more than one day ago are expired
    private fun BizActionLog.isExpired(currentTime: Long): Boolean {
        // 86400000 ms is 24 hours; a log saved at 1000 is expired at 86401001, but not at exactly
        // 86401000, because the test is strictly greater.
        return currentTime - saveTime > 86400000L
    }

    fun remove(traceId: String) {
        mmkv.edit().remove(traceId).apply()
    }

    fun contains(traceId: String): Boolean = mmkv.containsKey(traceId)

    fun purge() {
        // The cutoff is taken before launching, so entries are judged against the call time, not
        // the time the background job runs.
        val start = NtpTimeProvider.getNtpTime()
        GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            // Keys whose value is missing or does not parse into a log give false here and are
            // kept.
            val keyToBeRemove = mmkv.allKeys()?.filter {
                val log = findLog(it)
                log?.let { log ->
                    log.isExpired(start)
                } ?: false
            }?.toTypedArray()

            LogManager.logWarning(
                "BizActionMMKVDao",
            ) { "purge() >>> clear ${keyToBeRemove?.size ?: 0} items." }

            if (keyToBeRemove?.isNotEmpty() == true) {
                mmkv.removeValuesForKeys(keyToBeRemove)
            }
        }

        // This runs right after launch, so the cost covers only scheduling the job, not the scan
        // or the removal.
        LogManager.logDebug("BizActionMMKVDao") { "purge() >>> cost: ${NtpTimeProvider.getNtpTime() - start}ms" }
    }
}
