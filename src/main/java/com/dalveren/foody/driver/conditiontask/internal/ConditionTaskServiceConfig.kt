/*
 * Process-wide setup for condition-gated tasks. withProvider stores the user-id supplier and sets
 * the flag that waitForNetwork checks before registering the network condition. waitForConditions
 * builds one TaskExecutor per given condition and hands it to ExecutorRegistry, and dispatchTasks
 * forwards to TasksDispatcher.
 */
package com.dalveren.foody.driver.conditiontask.internal

import app.conditiontask.registry.ExecutorRegistry
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.executor.TaskExecutor
import com.dalveren.foody.driver.conditiontask.internal.executor.TasksDispatcher
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

object ConditionTaskServiceConfig {
    private var providerSet = false
    private val pendingConditions = ConcurrentLinkedQueue<Condition>()

    val uid: String = UUID.randomUUID().toString()
    /**
     * Stays this default until withProvider replaces it; TaskInfoDB compares its result with its
     * own id.
     */
    var uidProvider: () -> String = { "" }

    fun waitForNetwork() {
        if (providerSet) {
            waitForConditions(Condition.NETWORK)
        } else {
            throw RuntimeException("Must call userIdProvider() first")
        }
    }

    public fun waitForConditions(vararg waitConditions: Condition) {
        for (waitCondition in waitConditions) {
            pendingConditions.add(waitCondition)
            // Each call builds a new TaskExecutor whose constructor starts its own receive loop,
            // even for a condition registered before.
            ExecutorRegistry.putExecutor(waitCondition, TaskExecutor(waitCondition.value))
        }
    }

    fun withProvider(provider: () -> String): ConditionTaskServiceConfig {
        uidProvider = provider
        providerSet = true
        return this
    }

    fun dispatchTasks() {
        TasksDispatcher.dispatchTasks()
    }
}
