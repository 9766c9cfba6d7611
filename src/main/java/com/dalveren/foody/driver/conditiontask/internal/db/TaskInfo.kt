package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import ixriza.ConditionConverter
import ixriza.TaskStatusConverter
import ixriza.TaskTypeConverter

/**
 * A queued request of some business (bizID), stored so it outlives the process: it runs when its
 * condition holds, is retried up to maxRetryCount times and gives up after timeout seconds a try.
 * taskServiceUID is the id of the task service run that queued it (the "taskVersion").
 */
@Entity(tableName = "tasks")
@TypeConverters(ConditionConverter::class, TaskStatusConverter::class, TaskTypeConverter::class)
data class TaskInfo(
    @PrimaryKey
    @ColumnInfo(name = "queryID")
    val queryID: String,
    @ColumnInfo(name = "taskVersion")
    val taskServiceUID: String,
    @ColumnInfo(name = "taskBizID")
    val bizID: String,
    val maxRetryCount: Int,
    val runningCondition: Condition,
    val taskType: TaskType,
    val timeout: Int,
    var taskStatus: TaskStatus = TaskStatus.WAITING,
    var taskRetryCount: Int = 0,
    /** When the task was queued (ms): its timeout (expireTime, in seconds) counts from here. */
    val taskCreateTimeStamp: Long = System.currentTimeMillis(),
) {
    val taskID: String get() = queryID

    val expireTime: Int get() = timeout

    fun simpleInfoStr(): String = "task[$queryID] biz=$bizID status=$taskStatus retry=$taskRetryCount/$maxRetryCount"
}
