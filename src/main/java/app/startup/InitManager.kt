/*
 * Runs startup task graphs for each InitTiming inside one chosen process. After withContext sets
 * the context, registerTaskProvider builds tasks only when this process's suffix equals the given
 * name, and addTask tracks pending tasks per timing. Each lifecycle hook calls runTasks, which
 * hands that timing's graph to TaskExecutor and then, while pending tasks remain, runs queued
 * tasks on the calling thread until removeTask has emptied the timing's set.
 */
package app.startup

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.MainThread

import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.GraphLoopException
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.android.base.initmanager.core.InitTaskGraph
import com.dalveren.android.base.initmanager.core.TaskExecuteMonitor
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.base.initmanager.core.model.GraphExecutionLog

import executor.ExecutorFactory
import executor.ExecutorWrapper

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

import appstate.ProcessUtil2 as ProcessUtil

/**
 * InitManager controller
 */
@SuppressLint("StaticFieldLeak")
object InitManager {
    /**
     * Reading this before withContext throws UninitializedPropertyAccessException; isInitProcess
     * and createNotificationChannel both read it, so withContext must come first.
     */
    lateinit var sAppContext: Context

    var listener: GraphListener? = null
    val graphs: HashMap<InitTiming, InitTaskGraph> = HashMap()
    /**
     * Starts as 0, the size of the still empty map, and is refreshed only in registerTaskProvider,
     * so clearAll does not update it.
     */
    var graphCount = graphs.size
    /**
     * A timing counts as finished in runTasks once its set is missing or empty; sets only shrink
     * through removeTask.
     */
    private val pendingTasks: HashMap<InitTiming, HashSet<AbsInitTask>> = HashMap()
    private val taskQueue: LinkedBlockingQueue<AbsInitTask> = LinkedBlockingQueue()
    var timeoutMillis: Int = 1000
    var pollIntervalMillis: Int = 200
    var initExecutor = ExecutorFactory.defaultInitExecutor()
    var mainExecutor = ExecutorFactory.defaultMainExecutor()
    var isEnabled: Boolean = false
    private var taskProvider: ITaskProvider? = null


    /**
     * add task
     */
    fun addTask(initTiming: InitTiming, task: AbsInitTask) {
        // The set is created on a timing's first task; adding an equal task again stores it once,
        // as HashSet does.
        if (pendingTasks[initTiming] == null) {
            val taskHashSet = HashSet<AbsInitTask>()
            taskHashSet.add(task)
            pendingTasks[initTiming] = taskHashSet
        } else {
            pendingTasks[initTiming]!!.add(task)
        }
    }

    /**
     * Registers [taskProvider] and builds its tasks when the current process matches [processLastName]
     */
    @Throws(GraphLoopException::class)
    fun registerTaskProvider(processLastName: String, taskProvider: ITaskProvider): InitManager {

        // For a blank name or another process nothing is built, and the call just returns this.
        if (isInitProcess(processLastName)) {
            // start registering task provider!!
            checkProviderNotSet(processLastName)
            // Stored before buildTasks runs, so a second call in this process is rejected even if
            // the first buildTasks threw.
            this.taskProvider = taskProvider
            taskProvider.buildTasks()
            this.graphCount = graphs.size
        }
        return this
    }

    @Synchronized
    fun enqueueTask(task: AbsInitTask) {
        // Tasks queued here are taken and run by the thread looping in runTasks, not by the
        // caller.
        taskQueue.add(task)
    }

    /**
     * To make sure addTaskProvider(processName, taskProvider) only be called once for the same process
     */
    private fun checkProviderNotSet(processName: String) {
        if (taskProvider != null) {
            throw RuntimeException("addTaskProvider(processName, taskProvider) can not be called more than once for the same process::$processName!!")
        }
    }

    private fun isInitProcess(initProcesses: String): Boolean {
        return if (initProcesses.isBlank() || (initProcesses.isEmpty())) {
            false
        } else {
            // Exact, case-sensitive match of the process suffix, so "push" does not match "Push".
            ProcessUtil.getProcessSuffix(sAppContext)
                .equals(initProcesses, ignoreCase = false)
        }
    }

    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "InitManager"
            val descriptionText = "InitManager debug use"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The same string serves as both channel id and name.
            val mChannel = NotificationChannel(name, name, importance)
            mChannel.description = descriptionText

            val notificationManager =
                sAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)

        }
    }

    fun enableInit(enable: Boolean): InitManager {
        this.isEnabled = enable
        // Only true triggers the channel and monitor setup; false just clears the flag.
        if (isEnabled) {
            // for debug use show notification
            createNotificationChannel()
            TaskExecuteMonitor.preInit()
        }
        return this
    }

    private fun runTasks(initTiming: InitTiming) {
        // A timing with no graph returns at once, without executing anything or notifying.
        val targetGraph = graphs[initTiming] ?: return
        executeGraph(targetGraph)

        val taskSet = pendingTasks[initTiming]

        if (taskSet.isNullOrEmpty()) {
            // 如果这个 initTiming 下的 task 已经全部执行完毕, 直接回执结果, 不用轮询
            TaskExecuteMonitor.notifyGraphFinishedRunOnMainThread(targetGraph)
            return
        }

        var graphFinished = false
        // 如果 initTiming 下的 task 还未执行完毕, 需轮询 graph 的执行情况
        do {
            // take blocks the calling thread until a task is enqueued, and the task then runs here
            // on that thread.
            val task = taskQueue.take()
            task.run()
            // Re-read after each task; e.g. with {A, B} pending, the loop keeps taking tasks until
            // removeTask has been called for both.
            val newTaskSet = pendingTasks[initTiming]
            if (newTaskSet.isNullOrEmpty()) {
                graphFinished = true
            }
        } while (!graphFinished)
        TaskExecuteMonitor.notifyGraphFinishedRunOnMainThread(targetGraph)
    }

    fun clearAll() {
        // taskProvider, graphCount, executors and listener are kept, so registerTaskProvider still
        // rejects a second call afterwards.
        graphs.clear()
        pendingTasks.clear()
        taskQueue.clear()
    }

    /**
     * remove pendingTaskSet element
     */
    @Synchronized
    fun removeTask(task: AbsInitTask) {
        // Removes the task from every timing's set, not just the one it was added under.
        for (entry in pendingTasks.entries) {
            entry.value.remove(task)
        }
    }

    fun withTimeoutMillis(milliseconds: Int): InitManager {
        this.timeoutMillis = milliseconds
        return this
    }

    fun withPollIntervalMillis(milliseconds: Int): InitManager {
        pollIntervalMillis = milliseconds

        return this
    }


    /************
     * Interface
     */

    @MainThread
    fun onApplicationCreate() {
        // Like the other hooks, this runs on the calling thread, annotated as main, and returns
        // once the timing has no graph or no pending tasks left.
        runTasks(InitTiming.APPLICATION_ON_CREATE)
    }

    @MainThread
    fun onAttachBaseContext() {
        runTasks(InitTiming.ATTACH_BASE_CONTEXT)
    }

    fun withMainExecutor(executor: Executor): InitManager {
        mainExecutor = ExecutorWrapper(executor)
        return this
    }

    fun withInitExecutor(executor: Executor): InitManager {
        initExecutor = ExecutorWrapper(executor)
        return this
    }

    /***
     *  execute graph
     */
    private fun executeGraph(graph: InitTaskGraph) {
        TaskExecutor.execute(graph)
    }

    fun withContext(context: Context): InitManager {
        sAppContext = context
        return this
    }

    @MainThread
    fun onMainActivityCreate() {
        runTasks(InitTiming.MAIN_ACTIVITY_ON_CREATE)
    }

    /***********************
     * Interface
     */
    interface GraphListener {
        /***
         * On InitTask graph end
         */
        fun onGraphExecuted(graphExecutionLog: GraphExecutionLog)
    }
}
