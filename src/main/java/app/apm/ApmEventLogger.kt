/*
 * Implements the APM event sink. Both paths record an event only when EventTypeStrategyManager.dic
 * holds an enabled strategy under key 5; otherwise the event is dropped.
 */
package app.apm

import app.apmsync.SyncLog
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

class ApmEventLogger : ApmEventSink {
    override fun logAsync(data: ByteArray) {
        val strategy = EventTypeStrategyManager.dic[5] as EventTypeStrategy?
        if (strategy != null && strategy.enable) {
            // Recording runs on the shared dataService executor, so the caller is not blocked. An
            // exception from SyncLog is printed and swallowed, so the caller never learns of a
            // failure.
            ExecutorsManager.dataService.execute(object : Runnable {
                override fun run() {
                    try {
                        SyncLog(data).syncLog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    override fun logSync(data: ByteArray): Boolean {
        val strategy = EventTypeStrategyManager.dic[5] as EventTypeStrategy?
        if (strategy != null && strategy.enable) {
            // Returns false without recording when the tracker is not initialized, the same result
            // as a missing or disabled strategy.
            if (ShopeeTracker.isInitialized()) {
                return EventLogger.syncLogAPMS(data)
            }
            return false
        }
        return false
    }
}
