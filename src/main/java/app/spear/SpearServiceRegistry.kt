/*
 * Resolves services first through SpearServiceLoader. If that returns null, it falls back to a
 * local map of factories keyed by interface.
 */
package app.spear

import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.ConcurrentHashMap

object SpearServiceRegistry {
    val instance get() = this
    val factories = ConcurrentHashMap<Any, () -> Any?>()

    /**
     * A later registration for the same key replaces the earlier one. get looks up by Class
     * object, so only Class keys are ever found.
     */
    fun registerFactory(serviceInterface: Any, factory: () -> Any?) {
        factories[serviceInterface] = factory
    }

    fun isModuleAvailable(moduleInterface: Class<*>): Boolean {
        return SpearServiceLoader.isAvailable(moduleInterface)
    }

    /**
     * The factory is invoked on every call that reaches it. Its result is cast with as?, so a
     * value of the wrong type yields null.
     */
    inline fun <reified T : Any> get(): T? =
        SpearServiceLoader.get(T::class.java) ?: factories[T::class.java]?.invoke() as? T

}
