/*
 * Wraps a start task and an end task as one composite task. setStartTask and setEndTask give each
 * task a prefix and this graph as parent, and attach a shared callback. run marks the graph
 * running and dispatches the start task through TaskExecutor. The graph finishes when a
 * DefaultEndTask reports finished, and it fails when either bound task reports an error.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import app.startup.InitManager

class InitTaskGraph(private val graphName: String) : AbsInitTask(graphName) {

    override var taskPrefix: String = "GRAPH[ $graphName ]"

    override var taskDispatcher = Dispatcher.UN_SPECIFIED

    /**
     * Both must be set through setStartTask and setEndTask before run, isEmptyGraph or
     * waitUntilFinish is used; otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var mEndTask: AbsInitTask
    private lateinit var mStartTask: AbsInitTask
    private val mStartEndTaskCallback = TaskStatusCallback()
    internal var initTiming: InitTiming = InitTiming.APPLICATION_ON_CREATE

    /**
     * Example: start → end gives a count of 1 and hasNext(end) true, so the graph is empty. start
     * → A → end gives hasNext(end) false.
     */
    internal val isEmptyGraph: Boolean
        get() = mStartTask.getNextTaskCount() == 1 && mStartTask.hasNext(mEndTask)

    override fun run() {
        taskRunning()
        if (isEmptyGraph) {
            afterTaskRun()
        }
        TaskExecutor.execute(mStartTask)
    }

    internal fun setEndTask(endTask: AbsInitTask): InitTaskGraph {
        endTask.apply {
            taskPrefix = "GRAPH[ $graphName ] - TASK[ $mTaskName ]"
            addCallback(mStartEndTaskCallback)
            parent = this@InitTaskGraph
            mEndTask = this
        }
        return this
    }

    internal fun setStartTask(startAbsTask: AbsInitTask): InitTaskGraph {
        startAbsTask.apply {
            taskPrefix = "GRAPH[ $graphName ] - TASK[ $mTaskName ]"
            addCallback(mStartEndTaskCallback)
            parent = this@InitTaskGraph
            mStartTask = this
        }
        return this
    }

    fun waitUntilFinish() {
        // Queues the end task with InitManager under initTiming, so initTiming must already hold
        // the intended timing when this is called.
        mEndTask.taskDispatcher = Dispatcher.SYNC
        InitManager.addTask(initTiming, mEndTask)
    }

    inner class TaskStatusCallback : TaskCallback {
        override fun onError(task: AbsInitTask, exception: Exception) {
            taskRunningError(exception)
        }

        override fun onFinished(task: AbsInitTask) {
            // A custom end task given to setEndTask that is not a DefaultEndTask never completes
            // the graph through this path.
            if (task is DefaultEndTask)
                afterTaskRun()
        }

        override fun onRunning(task: AbsInitTask) {
        }

        override fun onStart(task: AbsInitTask) {
        }
    }
}
