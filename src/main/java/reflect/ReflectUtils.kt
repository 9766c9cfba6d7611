package reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reads and calls hidden framework members (looper queues, Choreographer internals, activity
 * fields) for the monitors. A target is a Class (then obj is the instance, or null for statics) or
 * an instance; every failure gives null.
 */
object ReflectUtils {

    private fun classOf(target: Any?): Class<*>? = target as? Class<*> ?: target?.javaClass

    private fun instanceOf(target: Any?, obj: Any?): Any? = if (target is Class<*>) obj else target

    /** The field declared on the class or one of its superclasses, made accessible. */
    fun findField(clazz: Class<*>?, name: String): Field? {
        var current = clazz
        while (current != null) {
            try {
                return current.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        return null
    }

    fun getFieldValue(target: Any?, name: String, obj: Any?): Any? = try {
        findField(classOf(target), name)?.get(instanceOf(target, obj))
    } catch (e: Throwable) {
        null
    }

    fun getDeclaredFieldValue(clazz: Class<*>, name: String, obj: Any?): Any? = try {
        clazz.getDeclaredField(name).apply { isAccessible = true }.get(obj)
    } catch (e: Throwable) {
        null
    }

    /** The field's value as the default's type, or the default when it can't be read. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getField(target: Any?, name: String, default: T): T =
        (getFieldValue(target, name, null) as? T) ?: default

    fun setFieldValue(clazz: Class<*>, name: String, obj: Any?, value: Any?): Boolean = try {
        findField(clazz, name)!!.set(obj, value)
        true
    } catch (e: Throwable) {
        false
    }

    /** The method declared on the class or one of its superclasses, made accessible. */
    fun findMethod(clazz: Class<*>?, name: String, vararg parameterTypes: Class<*>?): Method? {
        var current = clazz
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                current = current.superclass
            }
        }
        return null
    }

    fun getMethod(target: Any?, name: String, vararg parameterTypes: Class<*>?): Method? =
        findMethod(classOf(target), name, *parameterTypes)

    fun reflectDeclaredMethod(target: Any?, name: String, vararg parameterTypes: Class<*>?): Method? =
        getMethod(target, name, *parameterTypes)

    /** The method with the given name and parameter count on the class or a superclass, made accessible. */
    private fun findMethodFor(clazz: Class<*>?, name: String, argCount: Int): Method? {
        var current = clazz
        while (current != null) {
            current.declaredMethods.firstOrNull { it.name == name && it.parameterTypes.size == argCount }
                ?.let { return it.apply { isAccessible = true } }
            current = current.superclass
        }
        return null
    }

    fun callStatic(clazz: Class<*>, name: String, args: Array<Any?>?): Any? = try {
        findMethodFor(clazz, name, args?.size ?: 0)?.invoke(null, *(args ?: emptyArray()))
    } catch (e: Throwable) {
        null
    }
}
