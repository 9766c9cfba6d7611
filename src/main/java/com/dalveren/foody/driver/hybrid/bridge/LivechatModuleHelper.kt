/*
 * Opens the live chat screen on the current activity, passing the bridge request's "from" value as
 * the only query parameter. The launch runs on the main dispatcher once an activity is available.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Activity
import app.bridge2.LivechatRequest
import app.livechat.LiveChat
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LivechatModuleHelper {

    fun onBridgeCalled(request: LivechatRequest?) {
        // A null request or a null from is logged and replaced by an empty string, so chat still
        // opens.
        val from: String = request?.from ?: run {
            LogManager.i("LivechatModuleHelper") { "miss the from parameter" }
            ""
        }
        val queryParameter = mutableMapOf("from" to from)
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            val currentActivity: Activity = ActivityTracker.awaitCurrentActivity()
            LogManager.w("LivechatModuleHelper") { "navigateToLiveChatActivity() >>> currentActivity=${currentActivity} from: ${request?.from}" }
            LiveChat.launchChat(currentActivity, queryParameter, false)
        }
    }
}
