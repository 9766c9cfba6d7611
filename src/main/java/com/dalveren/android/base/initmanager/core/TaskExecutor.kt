/*
 * Sends an init task to a thread or queue chosen by its dispatcher, after logging it and calling
 * beforeDispatch. SYNC tasks are handed to InitManager's queue on the main executor, DEFAULT and
 * IO tasks run directly on the main or init executor, and UN_SPECIFIED tasks run on the caller's
 * thread. IDLE tasks wait for their looper to go idle, with a timeout fallback.
 */
package com.dalveren.android.base.initmanager.core

import android.os.Looper
import android.os.MessageQueue
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.TaskStatus
import executor.ExecutorFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.startup.InitManager

object TaskExecutor {
    fun execute(task: AbsInitTask) {
        TaskExecuteMonitor.printLog("${task.taskPrefix} Dispatched.")
        task.beforeDispatch()

        when (task.taskDispatcher) {
            Dispatcher.SYNC -> GlobalScope.launch(InitManager.mainExecutor) {
                InitManager.enqueueTask(task)
            }
            Dispatcher.DEFAULT -> GlobalScope.launch(InitManager.mainExecutor) {
                task.run()
            }
            Dispatcher.IO -> GlobalScope.launch(InitManager.initExecutor) {
                task.run()
            }
            Dispatcher.IDLE -> {
                val idleHandler = MessageQueue.IdleHandler {
                    task.run()
                    // Returning false drops the idle handler after its first call, so this path
                    // runs the task at most once.
                    false
                }
                GlobalScope.launch(ExecutorFactory.idleExecutor()) {
                    Looper.myQueue().addIdleHandler(idleHandler)

                    // An IDLE task that is not an IdleTask throws ClassCastException here, after
                    // the handler was already added.
                    task as IdleTask
                    delay(task.maxIdleOvertime)
                    // If the status is still START once maxIdleOvertime has passed, the handler is
                    // removed before the direct run so the idle callback cannot run the task a
                    // second time.
                    if (task.taskStatus == TaskStatus.START) {
                        if (InitManager.isEnabled) {
                            TaskExecuteMonitor.printLog("${task.taskPrefix} timeout, try to run it automatically")
                        }
                        Looper.myQueue().removeIdleHandler(idleHandler)
                        task.run()
                    }
                }
            }
            Dispatcher.UN_SPECIFIED ->
                task.run()
            else -> {}
        }
    }
}
