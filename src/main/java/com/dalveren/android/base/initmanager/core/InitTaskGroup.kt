/*
 * Runs a batch of subtasks as one composite task and finishes once every subtask has finished.
 * addSubTask fills a priority queue and sets a countdown to the queue's size. syncConfigToSubTask
 * then copies the group's dispatcher and prefix to each subtask and attaches the shared callback
 * and parent, so it belongs after addSubTask and before run. run marks the group running and
 * drains the queue, handing each subtask to TaskExecutor in the queue's priority order.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import app.logging2.logInfo
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger

class InitTaskGroup(groupName: String) : AbsInitTask(groupName) {

    override var taskPrefix: String = "GROUP[ $groupName ]"
        set(value) {
            field = value
            updateSubTaskPrefix()
        }
    override var taskDispatcher = Dispatcher.DEFAULT

    override var runnable: Runnable? = Runnable {
        // An empty group has no subtask whose finish would trigger completion, so it completes
        // here at once.
        if (mSubTasks.isEmpty()) {
            afterTaskRun()
        } else {
            while (mSubTasks.size > 0) {
                mSubTasks.poll()?.let {
                    TaskExecutor.execute(it)
                }
            }
        }
    }

    private var mSubTasks = PriorityQueue<AbsInitTask>()
    private var mSubTaskSize = AtomicInteger(0)

    private var mSubTaskCallback = SubTaskExecutionCallback()

    /**
     * Only reaches subtasks that are still queued. Once run has drained the queue, prefix changes
     * no longer reach any subtask.
     */
    private fun updateSubTaskPrefix() {
        mSubTasks.forEach {
            it.taskPrefix = "$taskPrefix - SUB_TASK[ ${it.mTaskName} ]"
        }
    }

    internal fun addSubTask(subTask: PriorityQueue<AbsInitTask>): InitTaskGroup {
        mSubTasks.addAll(subTask)
        mSubTaskSize.set(mSubTasks.size)
        return this
    }

    override fun recycle() {
        super.recycle()
        mSubTasks.clear()
    }

    override fun run() {
        taskRunning()
        runnable?.run()
    }

    fun syncConfigToSubTask() {
        mSubTasks.forEach {
            it.taskDispatcher = taskDispatcher
            it.taskPrefix = "$taskPrefix - SUB_TASK[ ${it.mTaskName} ]"
            it.addCallback(mSubTaskCallback)
            it.parent = this
        }
    }

    inner class SubTaskExecutionCallback : TaskCallback {
        override fun onError(task: AbsInitTask, exception: Exception) {
            taskRunningError(exception)
            logInfo("InitManager") { "$taskPrefix init failed." }
        }

        override fun onFinished(task: AbsInitTask) {
            // Example: three subtasks set the counter to 3, and the group finishes on the third
            // onFinished, whatever order the subtasks finish in.
            if (mSubTaskSize.decrementAndGet() == 0) {
                afterTaskRun()
            }
        }

        override fun onRunning(task: AbsInitTask) {
        }

        override fun onStart(task: AbsInitTask) {
        }
    }
}
