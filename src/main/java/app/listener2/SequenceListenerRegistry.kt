/*
 * Keeps SequenceListener registrations in a single copy-on-write set, so a listener added twice is
 * stored once and each iteration sees a stable snapshot. The object is itself a SequenceListener.
 */
package app.listener2

import java.util.concurrent.CopyOnWriteArraySet

object SequenceListenerRegistry : SequenceListener, ListenerRegistry<SequenceListener> {
    override val listeners: MutableSet<SequenceListener> = CopyOnWriteArraySet<SequenceListener>()

    fun addListener(listener: SequenceListener) {
        ListenerRegistry.RegistryOps.addTo(this, listener)
    }

    fun removeListener(listener: SequenceListener) {
        ListenerRegistry.RegistryOps.removeFrom(this, listener)
    }

}
