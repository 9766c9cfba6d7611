/*
 * On a push notification, sends the "driverWorkStatusChange" event to React Native with a fixed
 * payload. The payload is the JSON text of an object with one number field, status set to 1. No
 * field of the notification is read.
 */
package com.dalveren.foody.driver.coreserver

import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import app.json.jsonElementToString
import app.logging2.LogManager
import push.PushTarget
import app.services.SpearServiceLoader

/**
 * tag:VN Driver App Active Work Status
 *
 */
class VNDriverChangeToActiveProcessor : PushTarget {

    override fun onNotification(notification: Notification) {
        LogManager.logWarning(tag = TAG) {
            "on receive coreserver push. driver status has been changed to active."
        }
        // The object is turned into a string before sending, so the event carries JSON text rather
        // than a JSON object.
        val status = JsonObject().putNumber("status", 1)
        val payload = status.jsonElementToString()
        // With no IReactService registered, nothing is emitted, and only the warning above records
        // the push.
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
            "driverWorkStatusChange",
            payload
        )
    }

    override val tag: String = "VN Driver App Active Work Status"

    companion object {
        private const val TAG = "VNDriverChangeToActiveProcessor"
    }
}
