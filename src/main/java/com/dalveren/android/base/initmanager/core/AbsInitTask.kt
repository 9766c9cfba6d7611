/*
 * Runs one node of a startup-initialization dependency graph. Each task keeps its predecessors,
 * its successors in a priority queue and a count of unfinished predecessors. addNext links two
 * tasks in both directions. run reports the start, running, finished or error states to the
 * callbacks and TaskExecuteMonitor, then lowers each successor's count, and hands a successor to
 * TaskExecutor once its count reaches zero. recycle then drops the predecessors and callbacks.
 */
package com.dalveren.android.base.initmanager.core

import app.startup.InitManager
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.TASK_ID
import com.dalveren.android.base.initmanager.core.constant.TaskStatus
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger

open class AbsInitTask(internal val mTaskName: String) : Comparable<AbsInitTask> {
    private val mCallback = ArrayList<TaskCallback>()
    var parent: AbsInitTask? = null

    /**
     * 任务ID，唯一
     */
    var taskID: Int = TASK_ID.getAndIncrement()

    /**
     * 实现Comparable接口, 根据优先级确定任务执行顺序
     */
    override fun compareTo(other: AbsInitTask): Int {
        // Higher taskPriority sorts first, so with 5 versus -1 the result is -1 and the priority-5
        // task comes first; equal priorities fall back to taskID, so the task created earlier
        // wins.
        if (other.taskPriority == taskPriority) {
            return taskID.compareTo(other.taskID)
        }

        return other.taskPriority.compareTo(taskPriority)
    }

    /**
     * 任务优先级,默认为-1，即按顺序执行
     */
    internal var taskPriority = -1

    /**
     * 任务执行线程
     */
    internal open var taskDispatcher = Dispatcher.DEFAULT

    /** 具体的业务逻辑 */
    internal open var runnable: Runnable? = null

    /**
     * Other threads read this status, so the field is volatile to make its writes visible to them.
     */
    @Volatile
    internal var taskStatus = TaskStatus.IDLE
    internal open var taskPrefix: String = "TASK[ $mTaskName ]"

    /** 前置依赖的任务 */
    private val mPreTasks = HashSet<AbsInitTask>()

    /** 后置依赖的任务 */
    private val mNextTasks = PriorityQueue<AbsInitTask>()

    /** 标识前置依赖任务的状态：当全部的前置任务都执行完毕，才能开始运行本任务 **/
    private val mPreTaskSize = AtomicInteger(0)

    /**
     * 任务是否已经执行
     */
    private var mHasBeenExecuted = false

    /** 添加任务回调 */
    fun addCallback(taskCallback: TaskCallback): AbsInitTask {
        mCallback.add(taskCallback)
        return this
    }

    /** 获取后置依赖任务数量 */
    internal fun getNextTaskCount() = mNextTasks.size

    /** 获取后置依赖任务列表 */
    internal fun getNextTasks(): PriorityQueue<AbsInitTask> = mNextTasks

    private fun addPre(task: AbsInitTask): AbsInitTask {
        mPreTasks.add(task)
        // The counter is reset to the set's size instead of being incremented, so adding the same
        // predecessor twice still counts it once.
        mPreTaskSize.set(mPreTasks.size)
        return this
    }

    /** 添加后置依赖的任务 */
    internal fun addNext(task: AbsInitTask): AbsInitTask {
        if (task == this) {
            throw RuntimeException("${task.taskPrefix} can not depends on itself")
        }

        // This check keeps duplicate edges out of the queue, so a predecessor is added only once
        // for each successor.
        if (!mNextTasks.contains(task)) {
            mNextTasks.add(task)
            task.addPre(this)
        }

        return this
    }

    /** 是否包含依赖 */
    internal fun hasNext(task: AbsInitTask): Boolean {
        return mNextTasks.contains(task)
    }

    /** 移除后置依赖的任务 */
    internal fun removeNext(task: AbsInitTask): AbsInitTask {
        mNextTasks.remove(task)
        return this
    }

    /** 移除前置依赖的任务 */
    internal fun removePre(task: AbsInitTask): AbsInitTask {
        mPreTasks.remove(task)
        mPreTaskSize.set(mPreTasks.size)
        return this
    }

    /** 通知后面的 task */
    private fun notifyFinished() {
        // Polling a copy leaves mNextTasks intact and visits the successors in priority order.
        val queue = PriorityQueue(mNextTasks)
        if (queue.isNullOrEmpty()) {
            return
        }
        while (queue.size > 0) {
            val task = queue.poll()
            task?.onPreFinished()
        }
    }

    /** 一个前置任务完成，计数减一；前置依赖数等于零时，就立即执行 */
    private fun onPreFinished() {
        // Only the decrement that lands exactly on zero dispatches the task. With two predecessors
        // the count goes 2 → 1 → 0, and the second finisher triggers execute.
        if (mPreTaskSize.decrementAndGet() == 0) {
            TaskExecutor.execute(this)
        }
    }

    open internal fun recycle() {
        // Only SYNC tasks are removed from InitManager here.
        if (taskDispatcher == Dispatcher.SYNC) {
            InitManager.removeTask(this)
        }
        mPreTasks.clear()
        mCallback.clear()
    }


    open internal fun run() {
        // The flag is a plain field with no lock, so the check applies per instance only.
        if (mHasBeenExecuted) {
            throw RuntimeException("Task can not be executed twice")
        }

        mHasBeenExecuted = true

        // The catch covers exceptions from both the status notification and the runnable. Control
        // then still reaches afterTaskRun, so successors are notified even after an error.
        try {
            taskRunning()
            runnable?.run()
        } catch (exception: Exception) {
            taskRunningError(exception)
        }

        afterTaskRun()
    }

    fun taskRunningError(exception: Exception) {
        taskStatus = TaskStatus.FINISHED
        onError(mCallback, this, exception)
        TaskExecuteMonitor.notifyTaskRunningError(this, exception)
        recycle()
    }

    fun taskRunning() {
        taskStatus = TaskStatus.RUNNING
        TaskExecuteMonitor.notifyTaskRunning(this)
        onRunning(mCallback, this)
    }

    fun afterTaskRun() {
        taskStatus = TaskStatus.FINISHED
        TaskExecuteMonitor.notifyTaskFinish(this)
        onFinished(mCallback, this)
        notifyFinished()
        recycle()
    }


    internal fun beforeDispatch() {
        taskStatus = TaskStatus.START
        TaskExecuteMonitor.notifyTaskStart(this)
        onStart(mCallback, this)
    }

    /**
     * Removes this task from both sides of every edge and zeroes the counter, leaving it unlinked.
     */
    internal fun clearDependency() {
        mPreTasks.forEach {
            it.removeNext(this@AbsInitTask)
        }

        mNextTasks.forEach {
            it.removePre(this@AbsInitTask)
        }

        mPreTasks.clear()
        mNextTasks.clear()

        mPreTaskSize.set(0)
    }

    override fun toString(): String {
        return taskPrefix
    }

    private fun onRunning(callbacks: ArrayList<TaskCallback>, task: AbsInitTask) {
        callbacks.forEach {
            it.onRunning(task)
        }
    }

    private fun onError(
        callbacks: ArrayList<TaskCallback>,
        task: AbsInitTask,
        exception: Exception
    ) {
        callbacks.forEach {
            it.onError(task, exception)
        }
    }

    private fun onStart(callbacks: ArrayList<TaskCallback>, task: AbsInitTask) {
        callbacks.forEach {
            it.onStart(task)
        }
    }

    private fun onFinished(callbacks: ArrayList<TaskCallback>, task: AbsInitTask) {
        callbacks.forEach {
            it.onFinished(task)
        }
    }
}
