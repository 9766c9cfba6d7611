/*
 * Lets a client keep its own listener factory, while each call's listener is passed into a new
 * ApmEventListener.
 */
package apm.toggle

import okhttp3.Call
import okhttp3.EventListener

/**
 * 包装 EventListener Factory，为每个请求创建的 EventListener 套上 ApmEventListener
 */
internal class EventListenerFactoryWrapper(private val factory: EventListener.Factory) :
    EventListener.Factory {
    override fun create(call: Call): EventListener {
        val delegateListener = factory.create(call)
        return ApmEventListener(delegateListener)
    }
}
