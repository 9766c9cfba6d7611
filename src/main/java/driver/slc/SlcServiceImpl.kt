/*
 * Every override of the pending-task service has an empty body, so adding, observing, clearing or
 * removing tasks changes nothing.
 */
package driver.slc

import com.dalveren.foody.driver.slc.ISlcService
import slc.SlcTask

class SlcServiceImpl : ISlcService() {
  override fun addPendingTask(pendingTask: SlcTask) {
  }

  override fun observePendingSlcTasks() {
  }

  override fun clearPendingTasks() {
  }

  override fun removePendingTask(taskId: String) {
  }
}
