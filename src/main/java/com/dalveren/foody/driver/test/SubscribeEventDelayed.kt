/*
 * Reads broadcast events from a channel and skips any whose data is not an Int or whose key
 * differs. Each remaining event is logged after a 300 ms suspension.
 */
package com.dalveren.foody.driver.test

import androidx.lifecycle.LifecycleOwner
import app.logging2.LogManager
import com.dalveren.foody.driver.event.EventBroadcast
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

internal suspend fun subscribeEventDelayed(
    subscription: ReceiveChannel<EventBroadcast.Event2<*>>,
    key: String,
    owner: LifecycleOwner
) {
    for (event in subscription) {
        val data = (event.data as? Int) ?: continue
        if (key != event.key) continue
        try {
            // Events are handled one at a time, so this pause also holds back the next event.
            delay(300)
            LogManager.logDebug("DriverTestActivity") { " B Received $data" }
        } catch (e: Throwable) {
            LogManager.logInfo("EventBroadcast") { "$owner process event: $event failed, msg: $e" }
        }
    }
}
