/*
 * Reads broadcast events from a channel and logs, with no pause, each one whose data is an Int and
 * whose key matches.
 */
package com.dalveren.foody.driver.test

import androidx.lifecycle.LifecycleOwner
import app.logging2.LogManager
import com.dalveren.foody.driver.event.EventBroadcast
import kotlinx.coroutines.channels.ReceiveChannel

internal suspend fun subscribeEventImmediate(
    subscription: ReceiveChannel<EventBroadcast.Event2<*>>,
    key: String,
    owner: LifecycleOwner
) {
    for (event in subscription) {
        // A non-Int payload is skipped before the key is even compared.
        val data = (event.data as? Int) ?: continue
        if (key != event.key) continue
        try {
            LogManager.logDebug("DriverTestActivity") { " A Received $data" }
        } catch (e: Throwable) {
            LogManager.logInfo("EventBroadcast") { "$owner process event: $event failed, msg: $e" }
        }
    }
}
