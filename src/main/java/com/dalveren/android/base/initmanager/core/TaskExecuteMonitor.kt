/*
 * Records timing for init tasks and task graphs, then reports each finished graph as JSON logs, a
 * listener callback and, when needed, a notification. Each notify method reads its clocks on the
 * calling thread, then launches a coroutine on the ExecutorFactory dispatcher that updates the
 * shared HashMaps. A graph's start creates its entries, task starts add records under it, and task
 * running and finish calls fill in timestamps and derive durations. A graph is processed when the
 * second of its two end events arrives, either the overall finish or the main-thread finish. After
 * InitManager.graphCount graphs are processed, a notification may be posted and the per-run state
 * is cleared.
 */
package com.dalveren.android.base.initmanager.core

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.annotation.AnyThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.startup.InitManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalveren.android.base.initmanager.core.model.GraphExecutionInfo
import com.dalveren.android.base.initmanager.core.model.GraphExecutionLog
import com.dalveren.android.base.initmanager.core.model.GroupExecutionInfo
import com.dalveren.android.base.initmanager.core.model.TaskChainExecutionInfo
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import com.dalveren.foody.driver.aop.AOPHelper
import app.logging2.LogManager
import appstate.ProcessUtil2 as ProcessUtil
import executor.ExecutorFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dalveren.foody.driver.id.R
import java.util.concurrent.atomic.AtomicInteger

object TaskExecuteMonitor {
    /**
     * Read once when the object is first used; it is copied into every task record so that
     * buildExecutionLog and recordMainThreadTasks can tell whether a task ran on the main thread.
     */
    private val mCurMainThreadId = Looper.getMainLooper().thread.id
    /**
     * Keyed by the graph's taskID; holds the graph's start and end timestamps and its derived
     * times.
     */
    private val mGraphExecutionInfo = HashMap<Int, GraphExecutionInfo>()
    /**
     * The outer key is the id of the task's parent, which for graph-level tasks is the graph; the
     * inner key is the task's own id. Subtasks of a group are held inside that group's
     * GroupExecutionInfo instead.
     */
    private val mTaskExecutionInfo = HashMap<Int, HashMap<Int, TaskExecutionInfo>>()
    /**
     * Idle tasks are keyed only by their own id, not under a graph.
     */
    private val mIdleTaskExecutionInfo = HashMap<Int, TaskExecutionInfo>()

    /**
     * Holds graphs that exceeded InitManager.timeoutMillis, as trimmed by checkTimeCost; it is
     * serialized into the notification intent.
     */
    internal val timeConsumingGraphs = ArrayList<GraphExecutionLog>()
    /**
     * Filled by recordMainThreadTasks with tasks whose recorded thread is the main thread, and
     * serialized into the notification intent.
     */
    internal val mainThreadTasks = ArrayList<TaskExecutionInfo>()

    /**
     * Makes the legend for the T/D/S/C abbreviations print only with the first graph's JSON.
     */
    private var hasDescPrinted = false
    /**
     * Compared with InitManager.graphCount after each graph is processed, to detect that the last
     * graph has finished.
     */
    private val mFinishedGraphCount = AtomicInteger(0)

    /**
     * Set once any main-thread task's total time exceeds InitManager.pollIntervalMillis; it can
     * trigger the notification even when no graph was slow.
     */
    private var mHasTimeConsumingTasks = false

    private val mGson by lazy {
        GsonBuilder().setPrettyPrinting().create()
    }

    /**
     * Starts an empty coroutine on the same dispatcher the notify methods use, so the dispatcher
     * is already in use before the first timed notification.
     */
    internal fun preInit() {
        GlobalScope.launch(ExecutorFactory.dispatcher()) {
            // Empty job; only touches the dispatcher
        }
    }

    /**
     * Mirrors where notifyTaskStart stored each kind of task. Returns null when the parent is
     * missing or when no record was stored.
     */
    private fun findTaskExecutionInfo(task: AbsInitTask): TaskExecutionInfo? {
        if (task is IdleTask) {
            return mIdleTaskExecutionInfo[task.taskID]
        } else if (task is InitTaskGroup) {
            val parentId = task.parent?.taskID
                ?: return null
            return mTaskExecutionInfo[parentId]?.get(task.taskID)
        } else if (task is DefaultStartTask || task is DefaultEndTask) {
            val parentId = task.parent?.taskID
                ?: return null
            return mTaskExecutionInfo[parentId]?.get(task.taskID)
        } else if (task is InitTask) {
            // A subtask of a group needs two lookups: first the nearest graph's map, then the
            // group's own sub-map.
            val parent = task.parent
            if (parent is InitTaskGroup) {
                val taskGraph = getTaskGraphName(task)
                return mTaskExecutionInfo[taskGraph?.taskID ?: return null]?.let {
                    (it[parent.taskID] as GroupExecutionInfo).mSubTaskExecutionInfo[task.taskID]
                }
            }

            val parentId = parent?.taskID
                ?: return null

            return mTaskExecutionInfo[parentId]?.get(task.taskID)
        }

        return null
    }

    /**
     * Walks up the parent links and returns the nearest InitTaskGraph ancestor, or null if there
     * is none. The task itself is not checked, so passing a graph returns that graph's graph
     * ancestor. Example: subtask → group → graph returns the graph.
     */
    private fun getTaskGraphName(task: AbsInitTask): AbsInitTask? {
        var thisTask = task
        while (thisTask.parent != null) {
            val t = thisTask.parent!!
            if (t is InitTaskGraph) {
                return t
            }

            thisTask = t
        }

        return null
    }

    /**
     * Runs only after both graphEndTimeStamp and graphMainThreadEndTimeStamp are set. Missing
     * graph data becomes 0.
     */
    private fun processExecutionInfo(graphName: String, graphId: Int) {
        val graphExecutionLog = GraphExecutionLog()
        graphExecutionLog.graphName = graphName
        graphExecutionLog.graphExecutionTime = mGraphExecutionInfo[graphId]?.graphExecutionTime
            ?: 0L
        graphExecutionLog.graphMainThreadExecutionTime =
            mGraphExecutionInfo[graphId]?.graphMainThreadExecutionTime ?: 0L

        // The chain walk starts at the record whose name is "DefaultStartTask". startTask is null
        // when the graph has no task map.
        val startTask = mTaskExecutionInfo[graphId]?.run {
            entries.filter {
                it.value.taskName == "DefaultStartTask"
            }[0].value
        }

        if (startTask != null) {
            val curPath = TaskChainExecutionInfo()
            buildExecutionLog(graphExecutionLog, curPath, startTask, graphId)
        }

        val jsonString = if (!hasDescPrinted) {
            hasDescPrinted = true
            " \nT: Total time cost\nD: Dispatch time cost\nS: Init func system time cost\nC: Init func CPU time cost\n" +
                mGson.toJson(graphExecutionLog) + "\n\n"
        } else {
            " \n" + mGson.toJson(graphExecutionLog) + "\n\n"
        }

        printLog(jsonString)

        // The listener gets the same object that checkTimeCost then sorts and trims, so what the
        // listener sees depends on whether it reads the object right away.
        InitManager.listener?.onGraphExecuted(graphExecutionLog)

        checkTimeCost(graphExecutionLog)
        // The counter is never reset, so this branch is entered once, when the count equals
        // graphCount exactly.
        if (mFinishedGraphCount.incrementAndGet() == InitManager.graphCount) {
            if (timeConsumingGraphs.isNotEmpty() || mHasTimeConsumingTasks) {
                sendNotification()
            }

            clear()
        }
    }

    /**
     * Depth-first walk that adds to res one chain for every path from root to a task with no
     * successors. Example: start→A, start→B, A→end, B→end gives [start,A,end] and [start,B,end],
     * so end is counted in both chains.
     */
    private fun buildExecutionLog(
        res: GraphExecutionLog,
        curPath: TaskChainExecutionInfo,
        root: TaskExecutionInfo,
        graphID: Int
    ) {
        // syncTasksTotalTime adds up only tasks that ran on the main thread. chainExecutionTime
        // adds up every task on the path.
        if (root.threadId == root.mainThreadId) {
            curPath.syncTasksTotalTime =
                curPath.syncTasksTotalTime + root.taskTotalExecutionTime
        }

        curPath.chainExecutionTime = curPath.chainExecutionTime + root.taskTotalExecutionTime
        curPath.chainList.add(root)

        if (root.nextTasks.isNullOrEmpty()) {
            res.taskChains.add(curPath)
            return
        }

        // Successor ids are looked up only in the graph-level map, so a group counts as one node
        // and its subtasks are not walked.
        val tasks = root.nextTasks?.map {
            mTaskExecutionInfo[graphID]?.get(it)
        }

        // Each branch gets its own copy of the path, so that sibling branches do not add to the
        // same list.
        tasks?.forEach {
            // 同一个分支拷贝一份相同的curPath
            val subPath = TaskChainExecutionInfo()
            subPath.chainExecutionTime = curPath.chainExecutionTime
            subPath.syncTasksTotalTime = curPath.syncTasksTotalTime
            subPath.chainList = ArrayList(curPath.chainList)
            buildExecutionLog(res, subPath, it!!, graphID)
        }
    }

    /**
     * Only graphs slower than InitManager.timeoutMillis are kept. Their chains are sorted longest
     * first and cut to three. Example: chains of 40, 90, 10, 70 and 20 ms become 90, 70, 40.
     */
    private fun checkTimeCost(graphExecutionInfo: GraphExecutionLog) {
        if (graphExecutionInfo.graphExecutionTime > InitManager.timeoutMillis) {
            val taskChainsExecutionInfo = graphExecutionInfo.taskChains
            if (taskChainsExecutionInfo.size > 1) {
                taskChainsExecutionInfo.sortByDescending {
                    it.chainExecutionTime
                }
            }

            if (graphExecutionInfo.taskChains.size >= 3) {
                graphExecutionInfo.taskChains =
                    graphExecutionInfo.taskChains.slice(0..2) as ArrayList<TaskChainExecutionInfo>
            }

            timeConsumingGraphs.add(graphExecutionInfo)
        }
    }

    /**
     * Resets the maps and timeConsumingGraphs, then InitManager's own state. mainThreadTasks,
     * mFinishedGraphCount and the flags are not reset here.
     */
    private fun clear() {
        mGraphExecutionInfo.clear()
        mTaskExecutionInfo.clear()
        mIdleTaskExecutionInfo.clear()
        timeConsumingGraphs.clear()

        InitManager.clearAll()
    }

    /**
     * Writes nothing unless InitManager.isEnabled is set, so the progress lines in the notify
     * methods cost little when it is off.
     */
    internal fun printLog(msg: String) {
        if (InitManager.isEnabled) {
            LogManager.logDebug("InitManager") {
                msg
            }
        }
    }

    @AnyThread
    internal fun notifyTaskRunning(task: AbsInitTask) {
        printLog("${task.taskPrefix} Running.")

        if (!InitManager.isEnabled) {
            return
        }

        // Graphs keep no run-start data; their timing comes from the start and finish calls.
        if (task is InitTaskGraph) {
            return
        }

        // The thread id and the CPU clock must be read on the thread that runs the task, before
        // the hop to the dispatcher; currentThreadTimeMillis counts only the calling thread's
        // time.
        val threadId = Thread.currentThread().id

        val threadTimeStampWhenRun = SystemClock.currentThreadTimeMillis()
        val systemTimeStampWhenRun = SystemClock.uptimeMillis()

        // If the start record is not found when this job runs, the run timestamps are dropped.
        GlobalScope.launch(ExecutorFactory.dispatcher()) {
            val parentId = if (task.parent is InitTaskGroup) {
                getTaskGraphName(task)
            } else {
                task.parent
            }?.taskID

            val taskExecutionInfo = if (task.parent is InitTaskGroup) {
                val parent = task.parent as InitTaskGroup

                (parentId?.let { mTaskExecutionInfo[it] }?.get(parent.taskID)
                        as GroupExecutionInfo?)?.mSubTaskExecutionInfo?.get(task.taskID)
            } else if (task is IdleTask) {
                mIdleTaskExecutionInfo[task.taskID]
            } else {
                parentId?.let { mTaskExecutionInfo[it] }?.get(task.taskID)
            }

            if (taskExecutionInfo != null) {
                taskExecutionInfo.taskRunStartSystemTimeStamp = systemTimeStampWhenRun
                taskExecutionInfo.taskRunStartThreadTimeStamp = threadTimeStampWhenRun
                taskExecutionInfo.threadId = threadId
            }
        }
    }

    /**
     * Logged at info level whether or not InitManager.isEnabled is set.
     */
    @AnyThread
    internal fun notifyTaskRunningError(task: AbsInitTask, error: Exception) {
        val msg =
            "ERROR: task: ${task.taskPrefix} init failed." + "error msg: ${error.message}, \n" + " stackTrace: ${Log.getStackTraceString(
                error
            )}"

        LogManager.logInfo("InitManager") { msg }
    }

    @AnyThread
    internal fun notifyTaskStart(
        thisTask: AbsInitTask
    ) {
        printLog("${thisTask.taskPrefix} Start.")

        if (!InitManager.isEnabled) {
            return
        }

        // Taken before the dispatcher hop, so that queueing on the monitor's own dispatcher is not
        // counted as dispatch time.
        val dispatchStartSystemTime = SystemClock.uptimeMillis()

        GlobalScope.launch(ExecutorFactory.dispatcher()) {
            val taskID = thisTask.taskID
            val name = thisTask.mTaskName

            // The graph's entry and its empty task map must exist before any task record in that
            // graph can be stored.
            if (thisTask is InitTaskGraph) {
                val info = GraphExecutionInfo()
                info.graphName = name
                info.graphStartTimeStamp = dispatchStartSystemTime

                mGraphExecutionInfo[taskID] = info
                mTaskExecutionInfo[taskID] = HashMap()

                return@launch
            }

            val prefix = thisTask.taskPrefix
            // Successor ids are stored so that buildExecutionLog can follow edges using only the
            // records.
            val nextTasks = ArrayList(thisTask.getNextTasks().map {
                it.taskID
            })

            val info = TaskExecutionInfo()
            info.mainThreadId = mCurMainThreadId
            info.taskName = name
            info.taskPrefix = prefix

            info.nextTasks = nextTasks
            info.taskDispatcher = thisTask.taskDispatcher
            info.taskDispatchStartTimeStamp = dispatchStartSystemTime

            if (thisTask is IdleTask) {
                mIdleTaskExecutionInfo[thisTask.taskID] = info
                return@launch
            }

            // A group is stored under its nearest graph ancestor. Its subtasks are later put into
            // groupInfo.mSubTaskExecutionInfo.
            if (thisTask is InitTaskGroup) {
                val groupInfo = GroupExecutionInfo()
                groupInfo.mainThreadId = mCurMainThreadId
                groupInfo.taskName = name
                groupInfo.taskPrefix = prefix

                groupInfo.nextTasks = nextTasks
                groupInfo.taskDispatcher = thisTask.taskDispatcher
                groupInfo.taskDispatchStartTimeStamp = dispatchStartSystemTime

                getTaskGraphName(thisTask)?.run {
                    mTaskExecutionInfo[this.taskID]?.apply {
                        this[thisTask.taskID] = groupInfo
                    }
                }

                return@launch
            }

            // Start and end markers are stored under their direct parent's id.
            if (thisTask is DefaultStartTask || thisTask is DefaultEndTask) {
                thisTask.parent
                    ?.run {
                        mTaskExecutionInfo[this.taskID]
                    }?.run {
                        this[thisTask.taskID] = info
                    }

                return@launch
            }

            if (thisTask is InitTask) {
                val parent = thisTask.parent

                if (parent is InitTaskGroup) {
                    getTaskGraphName(thisTask)?.run {
                        mTaskExecutionInfo[this.taskID]
                    }?.run {
                        (this[parent.taskID] as GroupExecutionInfo?)
                    }?.apply {
                        this.mSubTaskExecutionInfo[thisTask.taskID] = info
                    }

                    return@launch
                }

                // Other tasks go under their direct parent's map. If that map does not exist, the
                // record is lost.
                parent?.run {
                    mTaskExecutionInfo[parent.taskID]
                }?.also {
                    it[thisTask.taskID] = info
                }
            }
        }
    }

    @AnyThread
    internal fun notifyTaskFinish(task: AbsInitTask) {
        printLog("${task.taskPrefix} Finish.")

        if (!InitManager.isEnabled) {
            return
        }

        val finishSystemTimeStamp = SystemClock.uptimeMillis()
        val finishThreadTimeStamp = SystemClock.currentThreadTimeMillis()

        GlobalScope.launch(ExecutorFactory.dispatcher()) {
            // A graph's total time runs from its start call to this finish. It is processed here
            // only if the main-thread end is already recorded; otherwise
            // notifyGraphFinishedRunOnMainThread processes it.
            if (task is InitTaskGraph) {
                mGraphExecutionInfo[task.taskID]?.also {
                    it.graphEndTimeStamp = finishSystemTimeStamp
                    it.graphExecutionTime =
                        it.graphEndTimeStamp - it.graphStartTimeStamp

                    if (it.graphMainThreadEndTimeStamp != 0L) {
                        processExecutionInfo(task.mTaskName, task.taskID)
                    }
                }

                return@launch
            }

            val taskExecutionInfo = findTaskExecutionInfo(task)
            if (taskExecutionInfo != null) {
                taskExecutionInfo.taskRunFinishThreadTimeStamp = finishThreadTimeStamp
                taskExecutionInfo.taskRunFinishSystemTimeStamp = finishSystemTimeStamp

                // Example: dispatch start 100, run start 130, finish 180, thread clock 20 at run
                // start and 45 at finish. This gives total 80, dispatch 30, CPU 25 and running 50.
                taskExecutionInfo.taskTotalExecutionTime =
                    taskExecutionInfo.taskRunFinishSystemTimeStamp - taskExecutionInfo.taskDispatchStartTimeStamp

                taskExecutionInfo.taskDispatchTime =
                    taskExecutionInfo.taskRunStartSystemTimeStamp - taskExecutionInfo.taskDispatchStartTimeStamp

                taskExecutionInfo.taskCPUTime =
                    taskExecutionInfo.taskRunFinishThreadTimeStamp - taskExecutionInfo.taskRunStartThreadTimeStamp

                taskExecutionInfo.taskRunningTime =
                    taskExecutionInfo.taskRunFinishSystemTimeStamp - taskExecutionInfo.taskRunStartSystemTimeStamp

                recordMainThreadTasks(task, taskExecutionInfo)
            }
        }
    }

    /**
     * Pairs with the graph branch of notifyTaskFinish. Each side checks whether the other's
     * timestamp is still 0, so the one that arrives second calls processExecutionInfo.
     */
    @AnyThread
    internal fun notifyGraphFinishedRunOnMainThread(taskGraph: InitTaskGraph) {
        val name = taskGraph.mTaskName
        val taskID = taskGraph.taskID

        printLog("GRAPH[ $name ] finish executed on main thread.")

        if (!InitManager.isEnabled) {
            return
        }

        val systemTimeStampWhenFinishedRunOnMainThread = SystemClock.uptimeMillis()

        GlobalScope.launch(ExecutorFactory.dispatcher()) {
            mGraphExecutionInfo[taskID]?.run {
                graphMainThreadEndTimeStamp = systemTimeStampWhenFinishedRunOnMainThread
                graphMainThreadExecutionTime =
                    graphMainThreadEndTimeStamp - graphStartTimeStamp

                if (graphEndTimeStamp == 0L) {
                    return@launch
                }

                processExecutionInfo(name, taskID)
            }
        }
    }

    /**
     * Start and end markers and idle tasks are skipped, as are tasks not run on the main thread.
     * The slow-task check uses the total time, which includes the dispatch wait.
     */
    private fun recordMainThreadTasks(task: AbsInitTask, taskExecutionInfo: TaskExecutionInfo) {
        if (task is DefaultEndTask ||
            task is DefaultStartTask ||
            task is IdleTask
        ) {
            return
        }

        if (taskExecutionInfo.threadId != taskExecutionInfo.mainThreadId) {
            return
        }

        if (taskExecutionInfo.taskTotalExecutionTime > InitManager.pollIntervalMillis) {
            mHasTimeConsumingTasks = true
        }

        mainThreadTasks.add(taskExecutionInfo)
    }

    /**
     * Sends both lists and the process suffix as JSON extras to ChainInfoActivity. The
     * notification id is the process id, so a new warning in the same process replaces the old
     * one.
     */
    private fun sendNotification() {
        val context = InitManager.sAppContext

        val currentProcess = ProcessUtil.getProcessSuffix(context)

        val intent = Intent(context, ChainInfoActivity::class.java)
        intent.run {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val gson = Gson()
        val chainInfo = gson.toJson(timeConsumingGraphs)
        val mainThreadTaskInfo = Gson().toJson(mainThreadTasks)

        intent.putExtra("ChainInfo", chainInfo)

        intent.putExtra(
            "MainThreadTasks",
            mainThreadTaskInfo
        )

        intent.putExtra(
            "ProcessName",
            currentProcess
        )

        // Any exception while building or posting the notification is caught by runCatching and
        // not reported.
        runCatching {
            val myPid = android.os.Process.myPid()

            // From Android 12 (S) on, a PendingIntent must state whether it is mutable, so
            // FLAG_IMMUTABLE is added there.
            val pendingIntent = AOPHelper.getActivityPendingIntent(
                context,
                myPid,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

            val builder = NotificationCompat.Builder(
                context,
                "InitManager"
            )
                .setSmallIcon(R.drawable.small_icon)
                .setContentTitle("Init Warning::$currentProcess")
                .setContentText("Time-consuming task chain found")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            with(
                NotificationManagerCompat.from(InitManager.sAppContext)
            ) {
                notify(myPid, builder.build())
            }
        }
    }
}
