/*
 * Keeps RenderListener registrations in a single copy-on-write set, so a listener added twice is
 * stored once and each iteration sees a stable snapshot. The object is itself a RenderListener.
 */
package app.listener2

import java.util.concurrent.CopyOnWriteArraySet

object RenderListenerRegistry : RenderListener, ListenerRegistry<RenderListener> {
    override val listeners: MutableSet<RenderListener> = CopyOnWriteArraySet<RenderListener>()

    fun addListener(listener: RenderListener) {
        ListenerRegistry.RegistryOps.addTo(this, listener)
    }

    fun removeListener(listener: RenderListener) {
        ListenerRegistry.RegistryOps.removeFrom(this, listener)
    }
}
