/*
 * Registers a service implementation with SpearServiceLoader by class name, using reflection. The
 * class is looked up once at registration, and instances are created lazily inside a Callable. A
 * fallback factory is registered alongside it. Lookup and instantiation failures are logged and
 * turned into null rather than thrown.
 */
package app.spear

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
object SpearReflectHelper {

    fun <T> registerServiceSafely(apiInterface: Class<T>, className: String, defaultFactory: Callable<out T>?): Boolean {
        // Nothing is registered when the module is already available.
        if (SpearServiceRegistry.isModuleAvailable(apiInterface)) {
            return false
        }
        return registerService(apiInterface, className, defaultFactory)
    }

    private fun <T> registerService(serviceInterface: Class<T>, clzName: String, noopFactory: Callable<out T>?): Boolean {
        val factory = createCallable(serviceInterface, clzName)
        // The loader is registered even when the class lookup failed; in that case it receives a
        // null factory next to the fallback.
        SpearServiceLoader.register(serviceInterface, noopFactory, factory)
        // True only means the named class was found. Whether it implements the interface or can be
        // instantiated is checked later, when the Callable runs.
        return factory != null
    }

    private fun <T> createCallable(
            serviceInterface: Class<T>,
            clzName: String
    ): Callable<T?>? {
        val clazz = tryGetClass(clzName) ?: return null
        return Callable {
            createWithCheck(serviceInterface, clazz)
        }
    }

    private fun tryGetClass(clzName: String): Class<*>? {
        return try {
            // Passing false loads the class without running its static initializers, which are
            // deferred until first use.
            Class.forName(clzName, false, SpearReflectHelper::class.java.classLoader)
        } catch (t: Throwable) {
            LLog.d("SpearReflectHelper", "[tryGetClass] fail to find class:$clzName")
            null
        }
    }

    private fun <T> createWithCheck(
            serviceInterface: Class<T>,
            clazz: Class<*>
    ): T? {
        // A class that does not implement serviceInterface yields null. So does one without an
        // accessible no-arg constructor, or one whose constructor throws.
        return if (serviceInterface.isAssignableFrom(clazz)) {
            try {
                clazz.newInstance() as T
            } catch (t: Throwable) {
                LLog.debug("SpearReflectHelper", "[createWithCheck] didn't match service:${clazz.simpleName}")
                null
            }
        } else {
            LLog.debug("SpearReflectHelper", "[createWithCheck] didn't match service:${clazz.simpleName}")
            null
        }
    }
}
