package eventbus

import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the running monitor tasks that take events. */
object EventDispatcher {

    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun register(listener: EventListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }
}
