/*
 * Sets up the startup init graph through InitGraphBuilder. Async tasks are given a dispatcher and
 * added as async nodes. Sync tasks get an unspecified dispatcher and maximum priority and are
 * added as sync nodes. Idle tasks skip the graph and go straight to TaskExecutor. Ordering between
 * tasks is added as chain edges in the graph that owns the later task.
 */
package app.startup2

import app.startup.graph.AsyncTask2
import app.startup.graph.BaseTask
import app.startup.graph.DelayedInitTask
import app.startup.graph.InitGraphBuilder
import app.startup.graph.InitTask
import com.dalveren.android.base.initmanager.core.InitTaskGroup
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.android.base.initmanager.core.constant.Dispatcher

@JvmField
val INSTANCE = InitExecutor()
fun getInstance() : InitExecutor {
    return INSTANCE
}

/**
 * Each task gets its dispatcher before it is attached, so it is already set when the graph
 * receives the task.
 */
private fun prepareAsyncTasks(asyncTasks: Array<out AsyncTask2>, dispatcher: Dispatcher) {
    asyncTasks.forEach {
        val task = it.initTask()
        // For a group, syncConfigToSubTask runs after the dispatcher is assigned, so it sees the
        // new value.
        if (task is InitTaskGroup) {
            task.apply {
                taskDispatcher = dispatcher
                syncConfigToSubTask()
            }
        } else {
            task.taskDispatcher = dispatcher
        }
        it.attachAsyncTask()
    }
}

/**
 * Nothing is executed here. The tasks are set to IO and attached, and the same tasks come back
 * wrapped in a list.
 */
fun InitExecutor.runAsyncTasks(vararg asyncTasks: AsyncTask2): AsyncTaskList {
    prepareAsyncTasks(asyncTasks, Dispatcher.IO)
    return AsyncTaskList(asyncTasks.toMutableList())
}

/**
 * Each idle task's initTask goes to TaskExecutor.execute, with no graph node and no dependencies.
 */
fun InitExecutor.postIdleTasks(vararg idleTasks: DelayedInitTask) {
    idleTasks.forEach {
        TaskExecutor.execute(it.initTask())
    }
}

/**
 * Returns the same array it was given, after every task has been marked and attached.
 */
fun InitExecutor.runSyncTasks(vararg syncTaskWrapper: BaseTask) : Array<out BaseTask> {
    syncTaskWrapper.forEach { w ->
        w.initTask().apply {
            taskDispatcher = Dispatcher.UN_SPECIFIED
            taskPriority = Int.MAX_VALUE
        }
        w.attachSyncTask()
    }
    return syncTaskWrapper
}

fun AsyncTask2.attachAsyncTask() {
    InitGraphBuilder.addAsyncTask(this)
}

fun InitTask.attachSyncTask() {
    InitGraphBuilder.addSyncTask(this)
}

/**
 * Adds an edge in this task's graph so that task follows this one, which is the same direction as
 * dependOn.
 */
fun AsyncTask2.chainTask(task: InitTask) {
    InitGraphBuilder
        .graphOf(this)
        .chain(this, task)
}

/**
 * Runs func at once on the calling thread. It does not wait for any task in the list.
 */
fun AsyncTaskList.invokeBlock(func: () -> Unit) {
    func.invoke()
}

/**
 * This task starts only after [pre] has finished.
 */
infix fun InitTask.dependOn(pre: InitTask) {
    InitGraphBuilder.graphOf(this).chain(pre, this)
}
