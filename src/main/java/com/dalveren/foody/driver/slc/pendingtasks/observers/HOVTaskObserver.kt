/*
 * Keeps one HOV popup in step with the pending SLC task stream. Each emitted list is scanned for
 * the first unexpired task with trigger type 3, then on the main dispatcher that task is shown, or
 * any current popup is hidden if none is found. The popup wrapper is created lazily and reused
 * across emissions.
 */
package com.dalveren.foody.driver.slc.pendingtasks.observers

import app.logging2.LogManager
import app.popup3.PopInfo
import app.slc.events.FaceConfigHolder
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.pendingtasks.PendingSlcTaskRepo
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import dorrovik.ActivityPopWrapper
import slc.SlcTask

object HOVTaskObserver {

    private const val TAG = "HOVTaskObserver"
    /**
     * Stays null until a dialog is first shown, so hiding before then does nothing.
     */
    private var hovPopWrapper: ActivityPopWrapper? = null

    /**
     * Suspends while the flow keeps emitting, and passes each list in turn to
     * PendingTaskCollector.
     */
    suspend fun observePendingTask() {
        PendingSlcTaskRepo.getPendingTasksFlow()
                .collect(PendingTaskCollector)
    }

    private object PendingTaskCollector : FlowCollector<List<SlcTask>> {

        override suspend fun emit(value: List<SlcTask>) {
            handlePendingTasks(value)
        }

        private suspend fun handlePendingTasks(tasks: List<SlcTask>) {
            // first task with trigger type 3 that has not expired yet
            val currentHOVTask = tasks.firstOrNull {
                // A null expireTime counts as not expired, because `!= true` lets null through.
                it.triggerType == 3 && it.expireTime?.run { SlcUtils.isExpired(this) } != true
            }
            LogManager.logWarning(TAG) { "observeHOVPendingTasks() >>> received, $currentHOVTask" }

            withContext(HandlerDispatchers.getMainDispatcher().immediate) {
                if (currentHOVTask != null) {
                    showHovDialog(currentHOVTask)
                } else {
                    hovPopWrapper?.hideCurrentPop()
                    LogManager.logWarning(TAG) { "processHOVTask() >>> no valid hov task" }
                }
            }
        }
    }

    private fun showHovDialog(task: SlcTask) {
        LogManager.logWarning(TAG) { "showHovDialog() >>> $task" }
        // Returns without hiding anything, so a popup that is already shown stays up.
        if (!FaceConfigHolder.resumeCondition.hasResume) {
            LogManager.logDebug(TAG) { "showHovDialog() >>> ongoing slc!" }
            return
        }
        if (task.expireTime?.run { SlcUtils.isExpired(this) } == true) {
            LogManager.logDebug(TAG) { "showHovDialog() >>> expired!" }
            return
        }
        if (hovPopWrapper == null) {
            hovPopWrapper = ActivityPopWrapper()
        }

        val popInfo = PopInfo("HovOrderDialog", task, task.slcTaskId, false)
        LogManager.logWarning(TAG) { "showHovDialog() >>> shown" }
        hovPopWrapper?.showPopAbsent(popInfo)
    }
}
