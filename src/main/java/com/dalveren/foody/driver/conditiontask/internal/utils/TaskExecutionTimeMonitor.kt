package com.dalveren.foody.driver.conditiontask.internal.utils

import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object TaskExecutionTimeMonitor {
    private val overdueJobs: ConcurrentHashMap<String, Job> = ConcurrentHashMap()

    fun doWhenTaskOverdue(
        taskInfo: TaskInfo,
        overdueCallback: suspend () -> Unit
    ) {
        // Cancels any earlier timer for the same task ID, so at most one overdue callback per task
        // is pending.
        overdueJobs[taskInfo.taskID]?.cancel()
        val timeLeft = remainingTimeMillis(taskInfo)

        val job = launchOnMain {
            // A zero or negative remaining time makes delay return at once, so an already overdue
            // task fires immediately.
            delay(timeLeft)
            if (isActive) {
                // Status is read when the timer fires, not when it is scheduled.
                if (taskInfo.taskStatus == TaskStatus.CANCELED//タスクがキャンセルされたら、時間切れコールバックが呼び出されてはいけない
                    || taskInfo.taskStatus == TaskStatus.FAILED//タスクが失敗しても、時間切れコールバックが呼び出されてはいけない
                    || taskInfo.taskStatus == TaskStatus.SUCCEED//タスクが成功しても、時間切れコールバックが呼び出されてはいけない
                ) {
                    return@launchOnMain
                }
                overdueCallback()
            }
        }
        overdueJobs[taskInfo.taskID] = job
    }

    fun remainingTimeMillis(taskInfo: TaskInfo): Long {
        val now = System.currentTimeMillis()
        val takenTimeMillis = now - taskInfo.taskCreateTimeStamp.toLong()
        // expireTime is in seconds and taskCreateTimeStamp in milliseconds. For example, 60 s with
        // 20 000 ms elapsed leaves 40 000 ms.
        val expireTimeMillis: Long = taskInfo.expireTime.toLong() * 1000
        return expireTimeMillis - takenTimeMillis
    }

    fun isOverdue(taskInfo: TaskInfo): Boolean {
        val remainingTimeMillis = remainingTimeMillis(taskInfo)
        // Exactly zero remaining time counts as overdue.
        return remainingTimeMillis <= 0
    }
}
