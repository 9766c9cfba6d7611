/*
 * Null-safe read and write helpers for Gson's JsonObject. Every typed read goes through
 * optPrimitive, which uses optPrimitiveValue to keep a key's value only when it is a JSON
 * primitive. optElementValue then runs a type check and a getter on that value. The opt...Or
 * functions replace a null result with a default. Put helpers return the receiver, so calls can be
 * chained.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Null at the first failing step: null key, has rejecting it, get giving null, or typeValidator
 * rejecting.
 */
fun <T> JsonObject.optPrimitiveValue(
    key: String?,
    typeValidator: (JsonElement) -> Boolean,
    valueGetter: (JsonElement) -> T
): T? = key?.takeIf { has(it) }
    ?.let { get(it) }
    ?.takeIf(typeValidator)
    ?.let(valueGetter)

/**
 * Because this reads through optPrimitive, a missing key, JSON null, an array or an object gives
 * null before typeValidator runs.
 */
fun <T> JsonObject.optElementValue(
    key: String?,
    typeValidator: (JsonPrimitive) -> Boolean,
    valueGetter: (JsonPrimitive) -> T
): T? = optPrimitive(key)
    ?.takeIf(typeValidator)
    ?.let(valueGetter)

// put
fun JsonObject.putBoolean(key: String, value: Boolean?) = apply { addProperty(key, value) }

/**
 * A null value is stored as JSON null, whereas putNumberIfNotNull leaves the key untouched.
 */
fun JsonObject.putNumber(key: String, value: Number?) = apply { addProperty(key, value) }

fun JsonObject.putString(key: String, value: String?) = apply { addProperty(key, value) }

fun JsonObject.putNumberIfNotNull(key: String, value: Number?) = apply {
    if (value != null) {
        addProperty(key, value)
    }
}

fun JsonObject.putStringIfNotNull(key: String, value: String?) = apply {
    if (value != null) {
        addProperty(key, value)
    }
}

// opt
fun JsonObject.optIntOr(key: String, defVal: Int = 0): Int = optInt(key) ?: defVal

/**
 * Example: {"n": 5} gives 5, but {"n": "5"} gives defVal, because the string fails isNumber.
 */
fun JsonObject.optLongOr(key: String, defVal: Long = 0) = optLong(key) ?: defVal

/**
 * A numeric value such as 5 fails isString, so defVal is returned instead of "5".
 */
fun JsonObject.optStringOr(key: String, defVal: String = ""): String = optString(key) ?: defVal

/**
 * Same validator isNumber as optLong; only the getter differs.
 */
fun JsonObject.optInt(key: String?): Int? = optElementValue(key, JsonPrimitive::isNumber, JsonPrimitive::getAsInt)

fun JsonObject.optLong(key: String?): Long? = optElementValue(key, JsonPrimitive::isNumber, JsonPrimitive::getAsLong)

/**
 * Strings, numbers and booleans pass this check; JSON null, arrays and objects give null.
 */
fun JsonObject.optPrimitive(key: String?): JsonPrimitive? = optPrimitiveValue(key, JsonElement::isJsonPrimitive, JsonElement::getAsJsonPrimitive)

fun JsonObject.optString(key: String?): String? = optElementValue(key, JsonPrimitive::isString, JsonPrimitive::getAsString)
