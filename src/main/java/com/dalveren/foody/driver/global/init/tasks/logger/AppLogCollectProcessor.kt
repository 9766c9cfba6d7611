/*
 * Handles a push message that asks the app to collect logs. The message body is parsed from JSON
 * into a LogCollectMsg, which is then handed to LogBroadcaster. There are three outcomes: the body
 * is missing, the body does not parse, or the message is broadcast. Each outcome ends by building
 * a push item from the message and the isSync flag and marking it read through PushProcessor's
 * instance.
 */
package com.dalveren.foody.driver.global.init.tasks.logger

import app.logging3.LogBroadcaster
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.log.service.data.LogCollectMsg
import com.dalveren.foody.driver.push.PushProcessor
import app.logging2.LogManager
import push.PushDispatcher
import push.message.PushMessageWithSource

class AppLogCollectProcessor : PushDispatcher {

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val data = pushMessage.data?.body
        if (data == null) {
            LogManager.logInfo(TAG) { "ignore this collect log message because data is invalid." }
            PushProcessor.instance.let {
                it.markPushItemRead(it.buildPushItem(pushMessage, isSync))
            }
            return
        } else {
            // A null result here is treated as a body that is not a LogCollectMsg, and it takes
            // the early-return path.
            val logCollectMsg = Gsons.gson.safelyFromJsonElement(data, LogCollectMsg::class.java)
            if (logCollectMsg == null) {
                LogManager.logInfo(TAG) { "ignore this collect log message because data is not LogCollectMsg type." }
                PushProcessor.instance.let {
                    it.markPushItemRead(it.buildPushItem(pushMessage, isSync))
                }
                return
            }
            LogManager.logWarning(TAG) { "receive a collect log push." }
            // The push item is marked read only after the broadcast call returns.
            LogBroadcaster.sendLogCollectMessage(logCollectMsg)
            PushProcessor.instance.let {
                it.markPushItemRead(it.buildPushItem(pushMessage, isSync))
            }
        }
    }

    companion object {
        private const val TAG = "Log.PushProcessor"
    }
}
