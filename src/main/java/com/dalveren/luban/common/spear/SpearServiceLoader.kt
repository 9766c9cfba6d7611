package com.dalveren.luban.common.spear

import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry
import com.dalveren.luban.base.logger.LLog
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's own service loader: keeps, per module interface, the factory of the real module (found
 * by class name) and the no-op fallback. The first lookup builds the instance; later lookups reuse it.
 */
object SpearServiceLoader {

    var debugLog = false

    private val factories = ConcurrentHashMap<Class<*>, Callable<*>>()
    private val noops = ConcurrentHashMap<Class<*>, Callable<*>>()
    private val instances = ConcurrentHashMap<Class<*>, Any>()
    private val resolving = HashSet<Class<*>>()

    /** The modules that SpearCollector registers by no name of its own: their classes, by interface. */
    private val modules = mapOf(
        "com.dalveren.luban.api.anr.AnrModuleApi" to "com.dalveren.luban.module.anr.business.AnrModule",
        "com.dalveren.luban.api.block.BlockModuleApi" to "com.dalveren.luban.module.block.business.BlockModule",
        "com.dalveren.luban.api.lcp.LcpModuleApi" to "com.dalveren.luban.module.lcp.business.LcpModule",
        "com.dalveren.luban.api.looper.LooperModuleApi" to "com.dalveren.luban.module.looper.business.LooperModule",
        "com.dalveren.luban.api.nativecrash.NativeCrashModuleApi" to "com.dalveren.luban.module.nativecrash.business.NativeCrashModule",
        "com.dalveren.luban.api.pageloading.PageLoadingModuleApi" to "com.dalveren.luban.module.pageloading.business.PageLoadingModule",
    )

    /** Registers the module's factory (null when its class is absent) and its no-op fallback. */
    fun <T> register(serviceInterface: Class<T>, noopFactory: Callable<out T>?, factory: Callable<T?>?) {
        factory?.let { factories[serviceInterface] = it }
        noopFactory?.let { noops[serviceInterface] = it }
    }

    /** True when the real module of this interface has been registered. */
    fun isAvailable(serviceInterface: Class<*>): Boolean = factories.containsKey(serviceInterface)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(serviceInterface: Class<T>): T? {
        instances[serviceInterface]?.let { return it as T }
        if (!factories.containsKey(serviceInterface) && !noops.containsKey(serviceInterface)) {
            modules[serviceInterface.name]?.let { SpearReflectHelper.registerServiceSafely(serviceInterface, it, null) }
                // the modules SpearCollector registers by name: its factory registers them here, then reads back
                ?: SpearServiceRegistry.factories[serviceInterface]?.takeIf { resolving.add(serviceInterface) }?.let {
                    try { return it() as T? } finally { resolving.remove(serviceInterface) }
                }
        }
        val instance = (factories[serviceInterface]?.call() ?: noops[serviceInterface]?.call()) as T?
        if (instance != null) {
            instances[serviceInterface] = instance
        }
        if (debugLog) {
            LLog.d("SpearServiceLoader", "[get] ${serviceInterface.simpleName} -> $instance")
        }
        return instance
    }

    fun <T> getService(serviceInterface: Class<T>): T? = get(serviceInterface)
}

/** The module looked up in the loader first, then through the factory registered in SpearCollector. */
inline fun <reified T : Any> getProxy(): T? =
    SpearServiceLoader.get(T::class.java) ?: SpearServiceRegistry.factories[T::class.java]?.invoke() as? T
