/*
 * Handles pending slc tasks by passing adds and removals to the shared PendingSlcTaskRepo. It
 * observes HOV and RC tasks in two parallel coroutines.
 */
package com.dalveren.foody.driver.slc

import com.dalveren.foody.driver.slc.pendingtasks.PendingSlcTaskRepo
import com.dalveren.foody.driver.slc.pendingtasks.observers.HOVTaskObserver
import com.dalveren.foody.driver.slc.pendingtasks.observers.RCTaskObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import slc.SlcTask

class MITSlcService : ISlcService() {

    override fun observePendingSlcTasks() {
        // Both launches use GlobalScope, so neither observer is tied to a lifecycle.
        GlobalScope.launch {
            HOVTaskObserver.observePendingTask()
        }
        GlobalScope.launch {
            RCTaskObserver.observePendingTask()
        }
    }

    override fun addPendingTask(pendingTask: SlcTask) {
        PendingSlcTaskRepo.instance.addPendingTask(pendingTask)
    }

    override fun removePendingTask(taskId: String) {
        PendingSlcTaskRepo.instance.removePendingTask(taskId)
    }

    override fun clearPendingTasks() {
        // Clearing syncs with the server rather than emptying a local list, and
        // refreshPendingTasks also comes here.
        PendingSlcTaskRepo.instance.syncWithServer()
    }
}
