/*
 * Runs monitoring tasks in batches. sortAndDispatch splits the providers queued by addTask into
 * idle tasks, started one per idle pass of the main dispatcher's looper, and the rest, each
 * started at once on a coroutine for its dispatch type. Each coroutine builds its task and records
 * it in allTasks. The task runs only if the APM, per-task toggle and sampling checks pass, and it
 * is registered with every callback manager whose interface it implements, then unregistered when
 * it finishes. Shared counters count each built task toward the batch total, and when the last one
 * is counted, dependencies named by started tasks are started without those checks.
 */
package com.dalveren.luban.module.manager

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import app.callbacks.MemoryConfigCallbacks
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.component.AppComponentMgr
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.frames.FrameCallbackMgr
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import com.dalveren.luban.common.looper.LooperMonitor
import com.dalveren.luban.common.rn_bridge.AddonMgr
import com.dalveren.luban.common.utils.net.NetMgr
import com.dalveren.luban.common.utils.sample.SampledByDaysUtils
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.threads.DispatchType
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.luban.threads.runOrRepeat
import app.config4.ExtraConfigSource
import appstate.AppContextHolder
import app.dispatch2.LuBanDispatchers
import app.dispatch2.RepeatPolicy
import app.dispatch2.SafeGlobalScope
import app.dispatch2.toDispatcher
import app.errors.ErrorReporter
import eventbus.EventDispatcher
import eventbus.EventListener
import app.frame.FrameCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.lifecycle4.ActivityLifecycleListener
import app.lifecycle.ActivityListener
import app.listener2.RenderListener
import app.listener2.RenderListenerRegistry
import app.listener2.SequenceListener
import app.listener2.SequenceListenerRegistry
import app.listener2.ViewStateListener
import app.listener2.ViewStateListenerRegistry
import app.log.LogSink
import app.network.status.NetworkStateCallback
import app.albedor.PageInfoUpdater
import app.albedor.PageTrackingDispatcher
import sampling.TaskSampler
import apm.config.ApmSwitches
import app.task2.MonitoredTask
import app.task2.TaskProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object TaskManager {

    /**
     * Sum of batch sizes over every sortAndDispatch call, compared against finishedTaskCount,
     * which counts each built task once.
     */
    private val totalTaskCount = AtomicInteger(0)

    private val finishedTaskCount = AtomicInteger(0)

    /**
     * Guarded by synchronizing on itself and emptied by each sortAndDispatch, so a provider added
     * later waits for the next call.
     */
    private val pendingTasks = arrayListOf<TaskProvider>()

    /**
     * Job per task name for dispatched tasks; an entry is dropped when the task is disabled or
     * finishes, and stays while a task without autoFinish keeps running.
     */
    private val launchedJobs = ConcurrentHashMap<String, Job>()

    val allTasks = ConcurrentHashMap<String, MonitoredTask>()

    /**
     * Holds tasks that passed the checks or were started as dependencies; nothing in this object
     * removes entries, so isTaskRunning means the task was started at some point.
     */
    val runningTasks = ConcurrentHashMap<String, MonitoredTask>()

    /**
     * Maps a task name to providers of the tasks it lists as dependencies, resolved within the
     * same pending batch; a name with no provider there is stored as null.
     */
    private val dependTaskMap = ConcurrentHashMap<String, List<TaskProvider?>>()

    /**
     * Names of started day-sampled tasks, each followed by "::", e.g. "A::B::" after tasks A and
     * B.
     */
    var monitorTaskNames = ""
        private set


    /**
     * Only queues the provider; nothing runs until sortAndDispatch.
     */
    fun addTask(taskFactory: TaskProvider) {
        synchronized(pendingTasks) {
            if (!pendingTasks.add(taskFactory)) {
                ErrorReporter.report("[addTask] error, already contain task: ${taskFactory.property.name}")
            }
        }
    }

    private suspend fun buildAndLaunch(provider: TaskProvider) {
        val task = provider.getTask()
        val taskName = task.property.name
        allTasks[taskName] = task
        updateMonitorFlag(task)
        // A task that will repeat is counted as done before launchTask, which suspends until
        // runOrRepeat returns, so its run doesn't hold back the batch's completion.
        if (task is RepeatPolicy && task.shouldRepeat()) {
            checkAllTasksDone()
        }
        val taskProperty = task.property
        // "LAUNCH" is still started when the bypass flag is set, even if the checks fail
        if (shouldLaunch(taskProperty) || (AppContextHolder.bypassFlag && taskName == "LAUNCH")) {
            // Recorded before launching so dispatchDependTask sees this task as started.
            runningTasks[taskName] = task
            launchTask(taskName, task)
            if (ApmSwitches.isHitMonitorOn && taskProperty.isDaysSample && SampledByDaysUtils.isTodayFirstLaunchApp) {
                // Synchronized because tasks run on different dispatchers and += on a String is a
                // read followed by a write.
                synchronized(this) {
                    monitorTaskNames += taskProperty.name + "::"
                }
                LLog.debug("TaskManager", "current all hit monitors are $monitorTaskNames")
            }
        } else {
            launchedJobs.remove(taskName)
            LLog.info("TaskManager", "[buildAndLaunch] disable task: $taskName")
        }
        // Counts the other tasks after they run, disabled ones included, so each built task is
        // counted once, here or above, provided shouldRepeat gives the same answer both times.
        if (task !is RepeatPolicy || !task.shouldRepeat()) {
            checkAllTasksDone()
        }
    }

    /**
     * Starts a dependency without shouldLaunch or updateMonitorFlag and without touching the done
     * counters, so dependencies never trigger checkAllTasksDone.
     */
    private suspend fun launchTaskDirectly(provider: TaskProvider) {
        val task = provider.getTask()
        val taskName = task.property.name
        allTasks[taskName] = task
        val property = task.property
        val extraConfig = property.config
        if (extraConfig is ExtraConfigSource) {
            // The sample rate is set to zero only when the config is an ExtraConfigSource; other
            // config types are left as they are.
            extraConfig.sampleRate = 0
        }
        runningTasks[taskName] = task
        property.isStartByDependTask = true
        launchTask(taskName, task)
    }

    /**
     * Checks run in order, and the first failure is logged and returns false: the global APM
     * switch, then the task's own toggle, then the session sampler.
     */
    private fun shouldLaunch(property: TaskProperty): Boolean {
        if (!ApmSwitches.isApmOn) {
            LLog.info("TaskManager", "apmOn toggle is off")
            return false
        }
        if (!property.isToggleOn) {
            LLog.info("TaskManager", "${property.name} toggle is off")
            return false
        }
        if (!TaskSampler.shouldReportTask(property)) {
            LLog.info("TaskManager", "${property.name} use session sample, not hit sample")
            return false
        }
        return true
    }

    fun sortAndDispatch() {
        val idleTasks = arrayListOf<TaskProvider>()
        val normalTasks = arrayListOf<TaskProvider>()
        synchronized(pendingTasks) {
            pendingTasks.forEach { provider ->
                val dispatchType = provider.property.dispatchType
                if (dispatchType == DispatchType.IDLE) {
                    idleTasks.add(provider)
                } else {
                    normalTasks.add(provider)
                }
                val dependTasks = provider.property.dependTasks
                if (dependTasks != null) {
                    // Each dependency name is found by linear search in the current batch, idle
                    // providers included.
                    val taskProviders = dependTasks.map { name -> pendingTasks.find { it.property.name == name } }
                    dependTaskMap[provider.property.name] = taskProviders
                }
            }
            // Counted before any coroutine is launched, so checkAllTasksDone can't reach the total
            // early; with 4 providers, the fourth built task triggers dependency dispatch.
            totalTaskCount.addAndGet(pendingTasks.size)
            pendingTasks.clear()
        }
        dispatchTasks(normalTasks)
        if (idleTasks.size > 0) {
            dispatchIdleTasks(idleTasks)
        }
    }

    private fun dispatchDependTask() {
        LLog.debug("TaskManager", "dispatchDependTask")
        // For each task that has dependencies and was started, starts every dependency not already
        // started; dependents that were disabled get none started.
        for (dependTaskName in dependTaskMap.keys) {
            if (!isTaskRunning(dependTaskName)) {
                continue
            }
            dependTaskMap[dependTaskName]?.forEach dependTask@{ provider ->
                if (provider == null) return@dependTask
                val taskName = provider.property.name
                if (isTaskRunning(taskName)) return@dependTask
                val dispatcher = provider.property.dispatchType.toDispatcher()
                launchedJobs[taskName] = SafeGlobalScope.launch(dispatcher) {
                    launchTaskDirectly(provider)
                }
            }
        }
        // Cleared after one pass, so entries added by a later sortAndDispatch are handled when
        // that batch's total is reached.
        dependTaskMap.clear()
    }

    /**
     * Each provider gets its own coroutine on the dispatcher for its dispatch type; building and
     * the checks happen inside it, not here.
     */
    private fun dispatchTasks(factories: List<TaskProvider>) {
        factories.forEach { provider ->
            val dispatcher = provider.property.dispatchType.toDispatcher()
            launchedJobs[provider.property.name] = SafeGlobalScope.launch(dispatcher) {
                buildAndLaunch(provider)
            }
        }
    }

    /**
     * taskArg falls back to the allTasks entry; each step is guarded, so a failing unregister
     * still lets the job entry be removed and nothing thrown here escapes.
     */
    private fun finishTask(taskName: String, taskArg: MonitoredTask?) {
        try {
            LLog.info("TaskManager", "[finishTask] $taskName")
            val task = taskArg ?: allTasks[taskName]
            if (task != null) {
                try {
                    unregisterTaskCallbacks(task)
                } catch (e: Throwable) {
                    NonFatalExceptionHandler.handle(e)
                }
            }
            launchedJobs.remove(taskName)
        } catch (e: Throwable) {
            NonFatalExceptionHandler.handle(e)
        }
    }

    private suspend fun launchTask(name: String, task: MonitoredTask) {
        val dispatchType = task.property.dispatchType
        try {
            registerTaskCallbacks(task)
            // Left null for RepeatPolicy tasks, so their cost is not logged.
            var startTime: Long? = null
            if (task is RepeatPolicy) {
                LLog.info("TaskManager", "[launchTask] $name on ${dispatchType.name}")
            } else {
                startTime = SystemClock.uptimeMillis()
            }
            task.onStart()
            task.runOrRepeat()
            if (startTime != null) {
                val endTime = SystemClock.uptimeMillis()
                LLog.info("TaskManager", "[launchTask] $name on ${dispatchType.name}, costs ${endTime - startTime}ms")
            }
            // A task without autoFinish returns with its callbacks still registered and its
            // launchedJobs entry kept; this object doesn't call onStop or finishTask for it.
            if (!task.property.autoFinish) {
                return
            }
            task.onStop()
            finishTask(name, task)
        } catch (e: Throwable) {
            // On a failure in registration or the run, onStop is skipped, but callbacks are still
            // unregistered and the job entry removed.
            NonFatalExceptionHandler.handle(e)
            finishTask(name, task)
        }
    }

    fun getTask(name: String): MonitoredTask? {
        return allTasks[name]
    }

    private fun isTaskRunning(taskName: String): Boolean {
        return runningTasks.containsKey(taskName)
    }

    /**
     * A task implementing several interfaces is registered with each matching manager;
     * unregisterTaskCallbacks repeats the same checks so every add has its removal.
     */
    private fun registerTaskCallbacks(task: MonitoredTask) {
        if (task is ActivityLifecycleListener) {
            AppLifeCircleMgr.addListener(task)
        }
        if (task is MemoryConfigCallbacks) {
            AppComponentMgr.register(task)
        }
        if (task is FrameCallback) {
            FrameCallbackMgr.addCallback(task)
        }
        if (task is LooperMonitor.Listener) {
            LooperMonitor.addListener(task)
        }
        if (task is ActivityListener) {
            AppForegroundMgr.register(task)
        }
        if (task is LogSink) {
            AddonMgr.addCallback(task)
        }
        if (task is NetworkStateCallback) {
            NetMgr.addListener(task)
        }
        if (task is ViewStateListener) {
            ViewStateListenerRegistry.addListener(task)
        }
        if (task is SequenceListener) {
            SequenceListenerRegistry.addListener(task)
        }
        if (task is RenderListener) {
            RenderListenerRegistry.addListener(task)
        }
        if (task is EventListener) {
            EventDispatcher.register(task)
        }
        if (task is PageInfoUpdater) {
            PageTrackingDispatcher.addListener(task)
        }
    }

    private fun updateMonitorFlag(task: MonitoredTask) {
        // Can only clear the flag: it stays true only when monitoring is enabled and it was
        // already true.
        task.property.isSessionSample = ApmSwitches.isMonitorEnabled && task.property.isSessionSample
    }

    private fun checkAllTasksDone() {
        // Equality, not >=, so it fires only on the call that reaches the total: with 3 tasks, the
        // third call gets 3 and dispatches dependencies, and a later call gets 4 and does nothing.
        if (finishedTaskCount.incrementAndGet() == totalTaskCount.get()) {
            LLog.info("TaskManager", "[buildAndLaunch] ${allTasks.size} tasks all done")
            if (!dependTaskMap.isEmpty()) {
                dispatchDependTask()
            }
        }
    }

    private fun unregisterTaskCallbacks(task: MonitoredTask) {
        if (task is ActivityLifecycleListener) {
            AppLifeCircleMgr.removeListener(task)
        }
        if (task is MemoryConfigCallbacks) {
            AppComponentMgr.unregister(task)
        }
        if (task is FrameCallback) {
            FrameCallbackMgr.removeCallback(task)
        }
        if (task is LooperMonitor.Listener) {
            LooperMonitor.removeListener(task)
        }
        if (task is ActivityListener) {
            AppForegroundMgr.unRegister(task)
        }
        if (task is LogSink) {
            AddonMgr.removeCallback(task)
        }
        if (task is NetworkStateCallback) {
            NetMgr.removeListener(task)
        }
        if (task is ViewStateListener) {
            ViewStateListenerRegistry.removeListener(task)
        }
        if (task is SequenceListener) {
            SequenceListenerRegistry.removeListener(task)
        }
        if (task is RenderListener) {
            RenderListenerRegistry.removeListener(task)
        }
        if (task is EventListener) {
            EventDispatcher.unregister(task)
        }
        if (task is PageInfoUpdater) {
            PageTrackingDispatcher.removeListener(task)
        }
    }

    private fun dispatchIdleTasks(factories: List<TaskProvider>) {
        // Runs on the main dispatcher so Looper.myQueue returns that thread's queue, and the idle
        // handler runs on that looper.
        SafeGlobalScope.launch(LuBanDispatchers.main) {
            var index = 0
            // one factory per idle pass; the handler stays registered until the last one is dispatched
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                val current = index++
                val taskProvider: TaskProvider? = factories.getOrNull(current)
                LLog.info("TaskManager", "idle:${taskProvider?.property?.name}")
                if (taskProvider != null) {
                    val dispatcher = taskProvider.property.dispatchType.toDispatcher()
                    launchedJobs[taskProvider.property.name] = SafeGlobalScope.launch(dispatcher) {
                        buildAndLaunch(taskProvider)
                    }
                }
                // With 3 factories, passes 0 and 1 return true and pass 2 returns false, so the
                // handler is removed after starting the third task.
                return@IdleHandler current < factories.size - 1
            })
        }
    }
}
