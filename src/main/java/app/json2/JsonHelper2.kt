/*
 * Keeps one shared Gson that skips transient and static fields and sends all serialization and
 * parsing through it, with the safe extensions turning failures into null.
 */
package app.json2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

internal object JsonHelper2 {
    val instance get() = this

    // 128 and 8 leave out transient and static fields
    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithModifiers(128, 8)
        .create()

    private val gsonWithNulls: Gson = GsonBuilder()
        .serializeNulls()
        .excludeFieldsWithModifiers(128, 8)
        .create()

    /**
     * Gives an empty string, not null, when serialization throws; a null src still serializes to
     * the text "null".
     */
    fun toJson(src: Any?): String? {
        return kotlin.runCatching {
            gson.toJson(src)
        }.getOrDefault("")
    }

    fun parseJsonObject(json: String): JsonObject? {
        return gson.parseJsonObjectSafely(json)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return gson.fromJsonSafely(json, clazz)
    }
}
