/*
 * Builds a dynamic proxy of a tracker handler interface and installs it on a
 * ShopeeTracker.Builder. findLoggerHandler looks up LoggerHandler by name first. If that fails, it
 * falls back to ExceptionHandler. It proxies whichever class it found through ProxyHandler, which
 * returns the proxy itself from every call. fixTrackerSdkCompatIssue sets the proxy as the
 * builder's handler only when the proxy is an ExceptionHandler. Any error is logged instead of
 * thrown.
 */
package tracker2

import com.dalveren.luban.base.logger.LLog
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.utils.ExceptionHandler
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object ApmsTrackerHelper {
    /**
     * instance is this same object.
     */
    val instance get() = this

    fun fixTrackerSdkCompatIssue(builder: ShopeeTracker.Builder) {
        try {
            val loggerHandlerAndClass: Pair<Any?, Class<*>?> = findLoggerHandler()
            LLog.debug(
                "ApmsTrackerHelper",
                "handler: " + loggerHandlerAndClass.first?.javaClass?.name + ", class: " + loggerHandlerAndClass.second
            )
            // If the proxy was built for LoggerHandler and that type is not an ExceptionHandler,
            // the safe cast gives null and the builder is left unchanged.
            if (null != loggerHandlerAndClass.first && null != loggerHandlerAndClass.second) {
                (loggerHandlerAndClass.first as? ExceptionHandler)?.let {
                    builder.setHandler(it)
                }
            }
        } catch (e: Throwable) {
            // Reflection or builder failures are only logged, so building continues without the
            // handler.
            LLog.d("ApmsTrackerHelper", "fixTrackerSdkCompatIssue, err: " + e.message)
        }
    }

    fun findLoggerHandler(): Pair<Any?, Class<*>?> {
        var interfaceClass: Class<*>? = null
        try {
            // try com.dalveren.shopeetracker.utils.LoggerHandler first
            interfaceClass = Class.forName("com.dalveren.shopeetracker.utils.LoggerHandler")
        } catch (ignored: Throwable) {
        }

        try {
            // fall back to ExceptionHandler
            if (null == interfaceClass) {
                interfaceClass = ExceptionHandler::class.java
            }
        } catch (ignored: Throwable) {
        }

        // If neither lookup produced a class, returns an empty pair, which the caller treats as
        // "no handler".
        if (null == interfaceClass) {
            return Pair(null, null)
        }

        // The proxy uses the interface's own class loader and implements just that one interface.
        val proxyInstance = Proxy.newProxyInstance(
            interfaceClass.classLoader,
            arrayOf(interfaceClass),
            ProxyHandler()
        )

        return Pair(proxyInstance, interfaceClass)
    }

    class ProxyHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
            // Every method call on the proxy returns the proxy, so calls with no return value have
            // no effect.
            return proxy
        }
    }

}
