/*
 * Records one task's timing. The @Transient raw timestamps and successor IDs are skipped by Gson.
 * The durations, thread IDs and dispatcher are serialized under snake_case keys. toString prints a
 * one-line summary in the T/D/S/C form that LOG_DESC describes.
 */
package com.dalveren.android.base.initmanager.core.model

import com.dalveren.android.base.initmanager.core.constant.Dispatcher

import com.google.gson.annotations.SerializedName

open class TaskExecutionInfo {

    @SerializedName("task_name")
    var taskName: String = "" // 节点名

    @Transient
    var taskPrefix: String = "" // 节点前缀名

    @SerializedName("task_dispatcher")
    var taskDispatcher: Dispatcher? = null // 任务线程池

    @Transient
    var nextTasks: List<Int>? = null // 后置任务

    @Transient
    var taskDispatchStartTimeStamp: Long = 0 // 分发开始时间(系统级)

    @Transient
    var taskRunStartSystemTimeStamp: Long = 0 // 开始执行时间(系统级)

    /**
     * The thread-level pair counts only the running thread's CPU time, so its finish minus start
     * can be smaller than the system-level pair.
     */
    @Transient
    var taskRunStartThreadTimeStamp: Long = 0 // 开始执行时间(线程级，只包括CPU占有时间)

    @Transient
    var taskRunFinishSystemTimeStamp: Long = 0 // 任务的结束时间(系统级)

    @Transient
    var taskRunFinishThreadTimeStamp: Long = 0 // 任务的结束时间(线程级)

    @SerializedName("thread_id")
    var threadId: Long = 0 // 任务执行线程id

    @SerializedName("main_thread_id")
    var mainThreadId: Long = 0 // 任务执行主线程id

    @SerializedName("task_dispatch_time")
    var taskDispatchTime: Long = 0 // 任务被分发时间

    @SerializedName("task_running_time")
    var taskRunningTime: Long = 0 // 任务执行时间(系统)

    @SerializedName("task_total_execution_time")
    var taskTotalExecutionTime: Long = 0 // 任务执行总时间

    @SerializedName("task_cpu_time")
    var taskCPUTime: Long = 0 // 任务CPU执行耗时

    /**
     * Example: name "a", main thread 1, thread 2 and times 10/2/8/6 give
     * a[dispatcher(1:2)/T:10ms/D:2ms/S:8ms/C:6ms]; a null dispatcher prints as null.
     */
    override fun toString(): String {
        return (taskName +
                    "[" + taskDispatcher + "(" + mainThreadId + ":" + threadId + ")" +
                    "/T:" + taskTotalExecutionTime + "ms" +
                    "/D:" + taskDispatchTime + "ms" +
                    "/S:" + taskRunningTime + "ms" +
                    "/C:" + taskCPUTime + "ms]")
    }

}
