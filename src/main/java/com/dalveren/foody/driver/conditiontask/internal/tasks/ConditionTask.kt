package com.dalveren.foody.driver.conditiontask.internal.tasks

import app.conditiontask.registry.TaskRegistry
import app.eventbus.EventBus
import app.taskcondition.store.TaskDbCache
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import task.registry.BizAdapterRegistry

/**
 * One run of a queued task, on its condition's executor: the business adapter sends the request,
 * retried up to maxRetryCount times, each try limited to timeout seconds; the listeners of the
 * business hear of the start and of the outcome, and the stored task follows its status.
 */
class ConditionTask(val info: TaskInfo) {

    @Volatile
    private var canceled = false

    fun query(): TaskInfo = info

    fun cancel() {
        canceled = true
    }

    suspend fun execute() {
        val adapter = BizAdapterRegistry.findAdapter(info.bizID)
        if (adapter == null || canceled) {
            logDebug("${info.simpleInfoStr()} skipped, canceled=$canceled")
            finish(if (canceled) TaskStatus.CANCELED else TaskStatus.FAILED)
            return
        }
        val request = adapter.parseRequest(info)
        val listeners = EventBus.getListeners(info.bizID)?.toList().orEmpty()
        save(TaskStatus.PROCESSING)
        adapter.prepareTask(info)
        listeners.forEach { it.onStart(request) }
        adapter.executeTask(info)
        while (true) {
            try {
                val response = withTimeout(info.timeout * 1000L) { adapter.sendRequest(info) }
                finish(TaskStatus.SUCCEED)
                listeners.forEach { it.onSuccess(request, response) }
                return
            } catch (e: Exception) {
                logDebug("${info.simpleInfoStr()} failed: $e")
                if (e is CancellationException && !currentCoroutineContext().isActive) {
                    withContext(NonCancellable) {
                        finish(TaskStatus.CANCELED)
                        adapter.onRequestFailed(request)
                        listeners.forEach { it.onError(request, e) }
                    }
                    throw e
                }
                if (e !is TaskNotFoundException && !canceled && info.taskRetryCount < info.maxRetryCount) {
                    info.taskRetryCount++
                    save(TaskStatus.PROCESSING)
                    continue
                }
                finish(if (canceled) TaskStatus.CANCELED else TaskStatus.FAILED)
                adapter.onRequestFailed(request)
                listeners.forEach { it.onError(request, e) }
                return
            }
        }
    }

    private suspend fun save(status: TaskStatus) {
        info.taskStatus = status
        TaskDbCache.getTaskDb()?.getTaskDao()?.updateTask(info)
    }

    private suspend fun finish(status: TaskStatus) {
        save(status)
        TaskRegistry.unregister(this)
    }
}
