/*
 * Keeps services in three concurrent maps keyed by class: strong instances, weakly held instances
 * and factories, which getService consults in that order.
 */
package app.registry2

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry {
    @JvmField
    val strongServices: MutableMap<Class<*>, Any> = ConcurrentHashMap()
    @JvmField
    val weakServices: MutableMap<Class<*>, WeakReference<Any>> = ConcurrentHashMap()
    @JvmField
    val factories: MutableMap<Class<*>, () -> Any?> = ConcurrentHashMap()

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T: Any> getService(service: Class<T>): T? {
        // A collected weak reference yields null and falls through to the factory; factory results
        // are not stored, and any exception becomes null.
        return try {
            (strongServices[service] ?: weakServices[service]?.get())?.let {
                it as T
            } ?: factories[service]?.let {
                it.invoke() as T?
            }
        } catch (exception: Exception) {
            null
        }
    }
}
