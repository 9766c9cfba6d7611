/*
 * Runs the tasks for one wait condition one at a time, in arrival order. addTask sends each
 * request it can parse to the cancel listeners for the task's biz id, registers the task and
 * queues it on an unbounded channel. A loop started in the constructor takes each task, suspends
 * while the condition is paused, then executes it.
 */
package com.dalveren.foody.driver.conditiontask.internal.executor

import app.conditiontask.registry.TaskRegistry
import app.eventbus.EventBus
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.conditiontask.internal.conditions.AbsWaitCondition
import com.dalveren.foody.driver.conditiontask.internal.tasks.ConditionTask
import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import task.registry.BizAdapterRegistry

class TaskExecutor(
    private val mCondition: AbsWaitCondition
) {
    private val taskChannel: Channel<ConditionTask> = Channel(Channel.UNLIMITED)

    init {
        launchLoop {
            while (true) {
                val task = taskChannel.receive()
                logDebug("${this@TaskExecutor} received a task, ${task.info.simpleInfoStr()}")
                // Before each task the paused flag is reset from isSatisfied, and the loop
                // suspends until resume() if the condition does not hold. A task that is already
                // running is not interrupted.
                mCondition.waitWhilePaused()
                task.execute()
            }
        }
    }

    suspend fun addTask(
        task: ConditionTask
    ) {
        val info = task.info
        logDebug("$this added a task, ${info.simpleInfoStr()}")

        BizAdapterRegistry.findAdapter(info.bizID)?.let {
            it.parseRequest(info)?.let {
                EventBus.getListeners(info.bizID)?.forEach { listener ->
                    listener.onCancel(it)
                }
            }
        }

        TaskRegistry.register(task)
        // With UNLIMITED capacity this send never suspends, so addTask returns right after
        // registration.
        taskChannel.send(task)
    }

    private fun launchLoop(block: suspend CoroutineScope.() -> Unit): Job {
        return GlobalScope.launch(HandlerDispatchers.ioDispatcher, block = block)
    }

    override fun toString(): String {
        return "TaskExecutor[condition: $mCondition]"
    }
}
