package com.dalveren.shopeetracker.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The tracker's JSON: events are written without nulls (or with them, when asked) and read back as objects. */
object GsonUtils {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    val serializeNullsGson: Gson = GsonBuilder().serializeNulls().create()

    @JvmStatic
    fun toJson(obj: Any?, serializeNulls: Boolean): String =
        (if (serializeNulls) serializeNullsGson else gson).toJson(obj)

    /** Null when the text is not a JSON object. */
    @JvmStatic
    fun fromString(json: String?): JsonObject? =
        try {
            fromStringWithoutCatch(json)
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

    /** Throws when the text is not a JSON object. */
    @JvmStatic
    fun fromStringWithoutCatch(json: String?): JsonObject = JsonParser.parseString(json).asJsonObject
}
