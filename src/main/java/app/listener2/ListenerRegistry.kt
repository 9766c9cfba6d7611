/*
 * Describes a holder of a mutable listener set, with shared helpers to add or remove a listener;
 * whether a duplicate is stored depends on the set the holder provides.
 */
package app.listener2

interface ListenerRegistry<T : Any> {
    val listeners: MutableSet<T>

    object RegistryOps {
        fun <T : Any> addTo(registry: ListenerRegistry<T>, listener: T) {
            registry.listeners.add(listener)
        }

        fun <T : Any> removeFrom(registry: ListenerRegistry<T>, listener: T) {
            registry.listeners.remove(listener)
        }
    }

}
