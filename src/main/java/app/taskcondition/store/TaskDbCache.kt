/*
 * Keeps one TaskInfoDB per user ID, created lazily under a lock so concurrent callers share one
 * instance; an empty ID yields null and a debug log.
 */
package app.taskcondition.store

import com.dalveren.foody.driver.conditiontask.internal.ConditionTaskServiceConfig
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDB
import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug

object TaskDbCache {
    private val lock = Any()
    private val dbCache = HashMap<String, TaskInfoDB>()

    fun getTaskDb(): TaskInfoDB? {
        // The provider is called outside the lock; only the cache lookup and creation are
        // synchronized.
        val id = ConditionTaskServiceConfig.uidProvider()
        return synchronized(lock) {
            if (id.isNotEmpty()) {
                dbCache.getOrPut(id) { TaskInfoDB.create(id) }
            } else {
                logDebug("[DB] id is empty")
                null
            }
        }
    }
}
