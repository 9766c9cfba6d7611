package com.dalveren.foody.driver.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.logging2.logDebug
import app.logging2.logInfo
import app.threading.HandlerDispatchers

object EventBroadcast {
    /**
     * Subscribers only get events sent after they subscribe. A full buffer on any subscriber makes
     * send suspend.
     */
    val events = BroadcastChannel<Event2<Any?>>(Channel.BUFFERED)

    @Deprecated("不建议滥用，滥用会导致事件源难以追踪，建议只在不得不用的时候用")
    fun broadcast(key: String, data: Any) = GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
        events.send(Event2(key, data))
        logDebug("EventBroadcast") { "broadcast $data" }
    }

    /**
     * Runs [closure] in the owner's lifecycle scope for every event with [key] whose data is a [T];
     * failures of [closure] are logged and do not stop the subscription.
     */
    inline fun <reified T : Any> LifecycleOwner.subscribeEvent(
        key: String,
        crossinline closure: suspend CoroutineScope.(T) -> Unit,
    ) {
        // The subscription opens before launch, so events broadcast before the coroutine starts
        // are not lost.
        val subscription = events.openSubscription()
        lifecycleScope.launch {
            for (event in subscription) {
                // Events with a matching key but data of another type are skipped without a log.
                if (event.data is T && key == event.key) {
                    runCatching { closure(event.data) }.onFailure { e ->
                        logInfo("EventBroadcast") { "${this@subscribeEvent} process event: $event failed, msg: $e" }
                    }
                }
            }
        }.invokeOnCompletion { e ->
            // the subscription is closed once the receiving job fails or is cancelled
            if (e != null) {
                logDebug("EventBroadcast") { "subscription cancelled" }
                subscription.cancel()
            }
        }
    }

    class Event2<T>(val key: String, val data: T) {
        override fun toString(): String {
            return "Event(key='$key', data=$data)"
        }
    }
}
