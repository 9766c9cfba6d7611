/*
 * Reacts to a core-server push saying the driver's resignation request was cancelled. It logs the
 * push and tells the React Native layer that the driver's work status changed.
 */
package com.dalveren.foody.driver.coreserver

import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import app.json.jsonElementToString
import com.google.gson.JsonObject as JsonMap
import app.logging2.LogManager
import push.PushTarget
import app.services.SpearServiceLoader

class VNDriverChangeToCancelResignProcessor : PushTarget {
  override val tag: String
    get() = "VN Driver App Resignation Request Cancelled"

  override fun onNotification(notification: Notification) {
    LogManager.logWarning("VNDriverChangeToCancelResignProcessor") {
      "on receive coreserver push. " +
          "driver status has been changed to cancel resign."
    }
    // The payload is a JSON string holding only status 0, and the notification's own contents are
    // never read. If no IReactService is loaded, the safe call drops the event.
    val data = JsonMap().putNumber("status", 0).jsonElementToString()
    SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("driverWorkStatusChange", data)
  }

  companion object
}
