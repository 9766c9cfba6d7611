/*
 * Helpers that turn JSON text, bytes and trees into objects or JsonObject values. The functions
 * whose names start with "safely" go through safelyMap, so null input or any thrown error becomes
 * null. The other functions let Gson and parser exceptions reach the caller.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import app.logging2.logVerbose

// utility functions

// Applies block to non-null data; any error thrown by block is logged and yields null.
fun <I, O> safelyMap(data: I?, block: (I) -> O?): O? {
  // Catching Throwable also turns Errors into null, and null data skips block entirely.
  return try {
    data?.let(block)
  } catch (t: Throwable) {
    logVerbose("GsonExtension") { "[safelyMap] error: ${t.message}" }
    null
  }
}

// Gson extensions

fun Gson.toJsonObject(content: Any): JsonObject {
  // A String or ByteArray is parsed as JSON text rather than serialized. Any other value is
  // serialized and then reparsed, so a value that serializes to an array or primitive makes
  // asJsonObject throw.
  return when (content) {
    is String -> parseJsonObject(content)
    is ByteArray -> parseJsonObjectBytes(content)
    else -> parseJsonObject(toJson(content))
  }
}

@Throws(JsonIOException::class, JsonSyntaxException::class)
fun <T> Gson.fromJsonBytes(json: ByteArray, classOfT: Class<T>): T? {
  // InputStreamReader without a charset decodes with the platform default.
  return fromJson(InputStreamReader(ByteArrayInputStream(json)), classOfT)
}

@Throws(JsonIOException::class, JsonSyntaxException::class)
fun <T> Gson.fromJsonBytesType(json: ByteArray, typeOfT: Type): T? {
  return fromJson(InputStreamReader(ByteArrayInputStream(json)), typeOfT)
}

/**
 * Null input and malformed JSON both yield null, so callers cannot tell them apart.
 */
fun <T> Gson.safelyFromJson(data: String?, classOfT: Class<T>): T? =
    safelyMap(data) { fromJson(it, classOfT) }
fun <T> Gson.safelyFromJsonType(data: String?, typeOfT: Type): T? =
    safelyMap(data) { fromJson(it, typeOfT) }

/** The type argument stands for the type token, as in safelyFromJsonType<List<String>>(json). */
inline fun <reified T> Gson.safelyFromJsonType(data: String?): T? =
    safelyFromJsonType(data, object : com.google.gson.reflect.TypeToken<T>() {}.type)

/** This JSON string read with the default Gson. */
inline fun <reified T> String?.safelyFromJsonType(): T? = Gsons.getDefault().safelyFromJsonType<T>(this)

fun <T> Gson.safelyFromJsonElement(data: JsonElement?, classOfT: Class<T>): T? =
    safelyMap(data) { fromJson(it, classOfT) }
fun <T> Gson.safelyFromJsonElementType(data: JsonElement?, typeOfT: Type): T? =
    safelyMap(data) { fromJson(it, typeOfT) }

/**
 * Content whose JSON root is not an object yields null here instead of throwing.
 */
fun Gson.safelyToJsonObject(content: Any?): JsonObject? = safelyMap(content) { toJsonObject(it) }

fun Gson.safelyParseJsonObject(content: String?): JsonObject? =
    safelyMap(content) { parseJsonObject(it) }

/**
 * Parsing uses the static JsonParser, so adapters and settings on this Gson receiver do not apply.
 */
fun Gson.parseJsonObject(content: String): JsonObject {
  return JsonParser.parseString(content).asJsonObject
}

fun Gson.parseJsonObjectBytes(content: ByteArray): JsonObject {
  return JsonParser.parseReader(InputStreamReader(ByteArrayInputStream(content))).asJsonObject
}
