/*
 * Holds ConditionTask objects in a process-wide concurrent map, keyed by the queryID of each
 * task's query.
 */
package app.conditiontask.registry

import com.dalveren.foody.driver.conditiontask.internal.tasks.ConditionTask
import java.util.concurrent.ConcurrentHashMap

object TaskRegistry {

    // Tasks keyed by the query id of their query
    private val tasks = ConcurrentHashMap<String, ConditionTask>()

    fun register(task: ConditionTask) {
        // A later task whose query has the same id replaces the earlier one.
        tasks[task.query().queryID] = task
    }

    fun getTask(queryId: String): ConditionTask? {
        return tasks[queryId]
    }

    /**
     * Removal goes by id alone, so it also drops a different task registered later under that id.
     */
    fun unregister(task: ConditionTask) {
        tasks.remove(task.query().queryID)
    }
}
