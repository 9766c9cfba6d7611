package app.eventbus2

import app.listener2.ListenerRegistry
import java.util.concurrent.CopyOnWriteArraySet

// Adding and removing listeners comes from ListenerRegistry's default methods
object EventDispatcher2 : ListenerRegistry<EventListener2>, EventListener2 {

    /**
     * A copy-on-write set lets listeners change during dispatch without concurrent modification
     * errors.
     */
    override val listeners: MutableSet<EventListener2> = CopyOnWriteArraySet()
}
