package com.dalveren.foody.driver.conditiontask.internal.executor

import app.conditiontask.registry.ExecutorRegistry
import app.conditiontask.registry.TaskRegistry
import app.taskcondition.store.TaskDbCache
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.ConditionTask
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug
import task.registry.BizAdapterRegistry

/**
 * Queues tasks: each is stored in the current user's task database and handed to the executor of
 * its running condition. dispatchTasks picks up the persistent tasks a former run left unfinished;
 * retry runs a finished task again from its first try.
 */
object TasksDispatcher {

    fun enqueue(task: TaskInfo) {
        launchOnIo {
            TaskDbCache.getTaskDb()?.getTaskDao()?.insertTask(task)
            submit(task)
        }
    }

    fun dispatchTasks() {
        launchOnIo {
            val dao = TaskDbCache.getTaskDb()?.getTaskDao() ?: return@launchOnIo
            BizAdapterRegistry.bizIDs().forEach { bizID ->
                dao.getPreUnFinishedTasksByBizID(bizID)
                    .filter { it.taskType == TaskType.PERSIST }
                    .forEach { submit(it) }
            }
        }
    }

    fun cancel(requestId: String) {
        TaskRegistry.getTask(requestId)?.cancel()
        launchOnIo {
            val dao = TaskDbCache.getTaskDb()?.getTaskDao() ?: return@launchOnIo
            dao.getTasksByQueryId(requestId).forEach {
                it.taskStatus = TaskStatus.CANCELED
                dao.updateTask(it)
            }
        }
    }

    fun retry(requestId: String) {
        launchOnIo {
            val dao = TaskDbCache.getTaskDb()?.getTaskDao() ?: return@launchOnIo
            dao.getTasksByQueryId(requestId)
                .filter { it.taskStatus != TaskStatus.WAITING && it.taskStatus != TaskStatus.PROCESSING }
                .forEach {
                    it.taskStatus = TaskStatus.WAITING
                    it.taskRetryCount = 0
                    dao.updateTask(it)
                    submit(it)
                }
        }
    }

    private suspend fun submit(task: TaskInfo) {
        val executor = ExecutorRegistry.getExecutor(task.runningCondition)
        if (executor == null) {
            logDebug("no executor for ${task.runningCondition}, ${task.simpleInfoStr()} stays queued")
            return
        }
        executor.addTask(ConditionTask(task))
    }
}
