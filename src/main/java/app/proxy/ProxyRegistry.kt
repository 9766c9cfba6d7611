/*
 * Maps interface classes to lazily created implementations, looking first at registered
 * implementations and then at fallbacks. getProxy caches each instance a factory creates, so a
 * factory normally runs once per class. When no factory exists, it returns a reflective no-op
 * object that logs each call and returns default values. Every public method is synchronized on
 * the registry, so the plain HashMaps are only touched under that lock.
 */
package app.proxy

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

@Suppress("UNCHECKED_CAST")
object ProxyRegistry
{
    // Gives callers the same singleton object.
    val instance get() = this
    // Holds only factory-created instances; empty proxies are never stored, so a class registered
    // later still gets its real implementation.
    private val proxies: ConcurrentHashMap<Class<*>, Any> = ConcurrentHashMap()

    private val implementations: HashMap<Class<*>, Factory<*>> = HashMap()

    private val fallbackCreators: HashMap<Class<*>, Factory<*>> = HashMap()

    /**
     * 获取 [clazz] 的代理实现。
     *
     * 如果 [clazz] 没有实现，会创建空代理。
     */
    @JvmStatic
    @Synchronized
    fun <T : Any> getProxy(clazz: Class<T>): T {
        // 先尝试从缓存中获取
        var proxy = proxies[clazz]
        // A cached entry is used only if it actually implements clazz.
        if (proxy != null && clazz.isAssignableFrom(proxy::class.java)) {
            Log.d("DalneZo:Proxy", "getProxy get cache success: $proxy")
            return proxy as T
        }

        // 获取运行时的实现
        val creator: Factory<*>? = implementations[clazz] ?: findFallback(clazz)
        if (creator == null) {
            Log.w("DalneZo:Proxy", "[getImpl] cannot found impl. create a empty impl.")
            // A fresh empty proxy is built, and a warning logged, on every call that finds no
            // factory.
            proxy = Proxy.newProxyInstance(
                clazz.classLoader,
                arrayOf(clazz),
                EmptyProxyHandler(clazz.name)
            ) as T
        } else {
            proxy = creator.create()
            // Once cached, a later registerImpl for the same class does not replace this instance.
            proxies[clazz] = proxy
            Log.d("DalneZo:Proxy", "getProxy create success: $proxy")
        }

        return proxy as T
    }

    @JvmStatic
    @Synchronized
    fun <T : Any> registerImpl(proxy: Class<T>, creator: Factory<T>) {
        implementations[proxy] = creator
    }

    @JvmStatic
    @Synchronized
    fun <T : Any> registerFallback(proxy: Class<T>, creator: Factory<T>) {
        fallbackCreators[proxy] = creator
    }

    private fun findFallback(proxiable: Class<*>): Factory<*>? {
        return fallbackCreators[proxiable]
    }

    private class EmptyProxyHandler(private val proxyClassName: String) : InvocationHandler
    {
        // Proxy routes toString, equals and hashCode here as well: toString gets a fixed text,
        // while equals gets false and hashCode gets 0 through defaultValueFor.
        override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any?
        {
            if (method!!.name == "toString") return "Empty Proxy@" + proxy?.javaClass?.name
            Log.w(
                "DalneZo:Proxy",
                "[Empty Proxy@$proxyClassName] invoke [${method.name}]"
            )
            val returnType = method.returnType
            return defaultValueFor(returnType)
        }

        // Primitive and boxed numeric, char and boolean types get zero or false, String gets an
        // empty string, and every other type, including void, gets null.
        private fun defaultValueFor(type: Class<*>): Any? = when {
            type == Boolean::class.java || type == Boolean::class.javaObjectType -> false
            type == Int::class.java || type == Int::class.javaObjectType -> 0
            type == Short::class.java || type == Short::class.javaObjectType -> 0.toShort()
            type == Char::class.java || type == Char::class.javaObjectType -> 0.toChar()
            type == Byte::class.java || type == Byte::class.javaObjectType -> 0.toByte()
            type == Long::class.java || type == Long::class.javaObjectType -> 0L
            type == Float::class.java || type == Float::class.javaObjectType -> 0f
            type == Double::class.java || type == Double::class.javaObjectType -> 0.0
            type == String::class.java -> ""
            else -> null
        }
    }
}
