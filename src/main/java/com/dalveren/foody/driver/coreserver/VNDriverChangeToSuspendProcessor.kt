/*
 * Reacts to a core-server push saying the driver was suspended. It logs the push and raises the
 * same driverWorkStatusChange event for React Native.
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

class VNDriverChangeToSuspendProcessor : PushTarget {
  override val tag: String
    get() = "VN Driver App Suspended"

  override fun onNotification(notification: Notification) {
    LogManager.logWarning("VNDriverChangeToSuspendProcessor") {
      "on receive coreserver push. " +
          "driver status has been changed to suspend."
    }
    // Here the status is 2 rather than the 0 used for a cancelled resignation. The incoming
    // notification is ignored, and the event is silently skipped when IReactService is absent.
    val data = JsonMap().putNumber("status", 2).jsonElementToString()
    SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN("driverWorkStatusChange", data)
  }

  companion object
}
