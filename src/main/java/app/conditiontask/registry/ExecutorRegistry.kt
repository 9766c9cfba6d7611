/*
 * Keeps one process-wide TaskExecutor for each Condition in a ConcurrentHashMap, so any thread can
 * look up or register an executor.
 */
package app.conditiontask.registry

import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.executor.TaskExecutor
import java.util.concurrent.ConcurrentHashMap

object ExecutorRegistry {

    private val executors = ConcurrentHashMap<Condition, TaskExecutor>()


    fun getExecutor(condition: Condition): TaskExecutor? {
        return executors[condition]
    }

    /**
     * Storing under a condition equal to an existing key replaces the executor held for it.
     */
    fun putExecutor(condition: Condition, executor: TaskExecutor) {
        executors[condition] = executor
    }
}
