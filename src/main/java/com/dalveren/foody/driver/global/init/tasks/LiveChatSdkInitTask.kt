/*
 * Starts LiveChatSDK.init() in a GlobalScope coroutine on the I/O dispatcher, so run() returns
 * without waiting for it to finish.
 */
package com.dalveren.foody.driver.global.init.tasks

import com.dalveren.foody.driver.livechat.LiveChatSDK
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.startup.graph.BaseTask
import app.threading.HandlerDispatchers

class LiveChatSdkInitTask : BaseTask(tag = "LiveChatSdkInitTask") {

    override fun run() {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            LiveChatSDK.init()
        }
    }
}
