/*
 * Handles a push notification by logging and sending "selfieEvent" with the value false to React
 * Native. No field of the notification is read, so every notification it receives produces the
 * same event.
 */
package com.dalveren.foody.driver.coreserver

import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import app.logging2.LogManager
import push.PushTarget
import app.services.SpearServiceLoader

/**
 * 人脸核验申述结果推送
 * tag:Face Verification Appeal Successful IDMYTH
 *
 */
class SLCAppealApprovedProcessor : PushTarget {

    override fun onNotification(notification: Notification) {
        LogManager.logDebug(tag = TAG) {
            "onProcess() >>> slc appeal approved"
        }
        // If no IReactService is registered, the safe call makes this do nothing, without any
        // error or log.
        SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
            "selfieEvent",
            false
        )
    }

    override val tag: String = "Face Verification Appeal Successful IDMYTH"

    companion object {
        private const val TAG = "SLCAppealApprovedProcessor"
    }
}
