/*
 * Provides typed, null-tolerant reads and chainable writes on a Gson JsonObject. Every opt reader
 * goes through optElement and returns null when the key is null, missing, or holds a different
 * JSON kind. The matching get reader substitutes a default in that case. The append writers return
 * the receiver and differ only in how they treat null values and keys that already exist.
 */
package com.dalveren.apm.base.gson

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/////////////////////////////
//          Array          //
/////////////////////////////

fun JsonObject.optJsonArray(key: String?) = optElement(key, valueGetter = {
    if (it.isJsonArray) {
        it.asJsonArray
    } else {
        null
    }
})

fun JsonObject.optJsonObj(key: String?) = optElement(key, valueGetter = {
    if (it.isJsonObject) {
        it.asJsonObject
    } else {
        null
    }
})

/**
 * A key whose value is JSON null passes has(key), but valueGetter then receives JsonNull, so
 * optJsonArray, optJsonObj and optPrimitive return null for it.
 */
inline fun <T> JsonObject.optElement(key: String?, valueGetter: (JsonElement) -> T?): T? {
    return when {
        key != null && has(key) -> get(key)?.let { valueGetter(it) }
        else -> null
    }
}

fun JsonObject.getJsonArray(key: String, defVal: JsonArray? = null) = optJsonArray(key) ?: defVal

fun JsonObject.getJsonObj(key: String, defVal: JsonObject? = null) = optJsonObj(key) ?: defVal

/////////////////////////////
//        Primitive        //
/////////////////////////////

inline fun <T> JsonObject.optPrimitive(key: String?, valueGetter: (JsonPrimitive) -> T?): T? {
    // Lets callers convert the primitive themselves, for example { it.asDouble }. The getter is
    // not called when the key is absent or the value is not a primitive.
    return optPrimitive(key)?.run {
        valueGetter(this)
    }
}

fun JsonObject.optPrimitive(key: String?): JsonPrimitive? {
    return optElement(key, valueGetter = {
        if (it.isJsonPrimitive) {
            it.asJsonPrimitive
        } else {
            null
        }
    })
}

fun JsonObject.optBoolean(key: String?): Boolean? {
    return optPrimitive(key)?.run {
        if (isBoolean) {
            asBoolean
        } else {
            null
        }
    }
}

fun JsonObject.getBoolean(key: String, defVal: Boolean = false) = optBoolean(key) ?: defVal

/**
 * Only number primitives pass this check. A string such as "5" gives null, so getInt falls back to
 * defVal, which is 0 unless given.
 */
fun JsonObject.optInt(key: String?) = optPrimitive(key)?.run {
    if (isNumber) {
        asInt
    } else {
        null
    }
}

fun JsonObject.getInt(key: String, defVal: Int = 0) = optInt(key) ?: defVal

fun JsonObject.optLong(key: String?): Long? {
    return optPrimitive(key)?.run {
        if (isNumber) {
            asLong
        } else {
            null
        }
    }
}

fun JsonObject.getLong(key: String, defVal: Long = 0) = optLong(key) ?: defVal

/**
 * Numbers and booleans are not converted: 42 stored as a number makes optString return null and
 * getString return "".
 */
fun JsonObject.optString(key: String?) = optPrimitive(key)?.run {
    if (isString) {
        asString
    } else {
        null
    }
}

fun JsonObject.getString(key: String, defVal: String = "") = optString(key) ?: defVal

/////////////////////////////
//          Append         //
/////////////////////////////

fun JsonObject.append(key: String, value: JsonElement?) = this.apply { add(key, value) }

fun JsonObject.appendIfNotNull(key: String, value: JsonElement?) = this.apply {
    if (value != null) {
        add(key, value)
    }
}

/**
 * Adds only when the key is missing and value is non-null. A key that already holds JSON null
 * counts as present and is left unchanged.
 */
fun JsonObject.appendAbsent(key: String, value: JsonElement?) = this.apply {
    if (!has(key)) {
        appendIfNotNull(key, value)
    }
}

/**
 * Writes even when value is null, in which case Gson stores JSON null under key, replacing any
 * earlier value. appendIfNotNull leaves the object untouched instead.
 */
fun JsonObject.append(key: String, value: Boolean?) = this.apply { addProperty(key, value) }

fun JsonObject.appendIfNotNull(key: String, value: Boolean?) = this.apply {
    if (value != null) {
        addProperty(key, value)
    }
}

fun JsonObject.appendAbsent(key: String, value: Boolean?) = this.apply {
    if (!has(key)) {
        appendIfNotNull(key, value)
    }
}

fun JsonObject.append(key: String, value: Number?) = this.apply { addProperty(key, value) }

fun JsonObject.appendIfNotNull(key: String, value: Number?) = this.apply {
    if (value != null) {
        addProperty(key, value)
    }
}

fun JsonObject.appendAbsent(key: String, value: Number?) = this.apply {
    if (!has(key)) {
        appendIfNotNull(key, value)
    }
}

/**
 * Gson stores a Char as a one-character string primitive.
 */
fun JsonObject.append(key: String, value: Char?) = this.apply { addProperty(key, value) }

fun JsonObject.appendIfNotNull(key: String, value: Char?) = this.apply {
    if (value != null) {
        addProperty(key, value)
    }
}

fun JsonObject.appendAbsent(key: String, value: Char?) = this.apply {
    if (!has(key)) {
        appendIfNotNull(key, value)
    }
}

fun JsonObject.append(key: String, value: String?) = this.apply { addProperty(key, value) }

fun JsonObject.appendIfNotNull(key: String, value: String?) = this.apply {
    if (value != null) {
        addProperty(key, value)
    }
}

fun JsonObject.appendAbsent(key: String, value: String?) = this.apply {
    if (!has(key)) {
        appendIfNotNull(key, value)
    }
}
