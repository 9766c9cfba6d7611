/*
 * Two shared Gson instances that skip transient and static fields; the second also writes
 * null-valued fields. Both toJson variants turn any thrown error into an empty string, while
 * fromJson lets Gson's exceptions reach the caller.
 */
package app.json3

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Modifier

object JsonUtils {
    @JvmField
    val gson: Gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    @JvmField
    val gsonSerializeNulls: Gson = GsonBuilder()
        .serializeNulls()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    fun <T> fromJson(src: String, clazz: Class<T>): T {
        return gson.fromJson(src, clazz)
    }

    fun toJson(src: Any?): String {
        return runCatching { gson.toJson(src) }.getOrDefault("")
    }

    fun toJsonSerializeNulls(src: Any?): String {
        return runCatching { gsonSerializeNulls.toJson(src) }.getOrDefault("")
    }
}
