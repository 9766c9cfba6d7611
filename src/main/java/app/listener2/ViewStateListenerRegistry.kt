/*
 * Keeps ViewStateListener registrations in a single copy-on-write set, so a listener added twice
 * is stored once and each iteration sees a stable snapshot. The object is itself a
 * ViewStateListener.
 */
package app.listener2

import java.util.concurrent.CopyOnWriteArraySet

object ViewStateListenerRegistry : ViewStateListener, ListenerRegistry<ViewStateListener> {
    override val listeners: MutableSet<ViewStateListener> = CopyOnWriteArraySet<ViewStateListener>()

    fun addListener(listener: ViewStateListener) {
        ListenerRegistry.RegistryOps.addTo(this, listener)
    }

    fun removeListener(listener: ViewStateListener) {
        ListenerRegistry.RegistryOps.removeFrom(this, listener)
    }
}
