/*
 * Adds Gson helpers for decoding byte arrays, null- and error-tolerant "safely" variants, turning
 * strings, byte arrays or any object into a JsonObject, and turning lists into a JsonArray. Every
 * public safely function goes through safelyMap. safelyMap skips null input, logs any thrown error
 * through ApmLog and returns null in its place. Byte arrays are read through an InputStreamReader
 * over the bytes, so they reach the same Gson or parser code that handles text.
 */
package com.dalveren.apm.base.gson

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dalveren.apm.base.log.ApmLog
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

private const val TAG = "GsonExtension"

/**
 * One parser instance is shared by the String and ByteArray toJsonObj overloads.
 */
private val jsonParser = JsonParser()

/////////////////
//   fromJson  //
/////////////////

@Throws(JsonIOException::class, JsonSyntaxException::class)
fun <T> Gson.fromJson(json: ByteArray, classOfT: Class<T>): T {
    return fromJson(InputStreamReader(ByteArrayInputStream(json)), classOfT)
}

@Throws(JsonIOException::class, JsonSyntaxException::class)
fun <T> Gson.fromJson(json: ByteArray, typeOfT: Type): T {
    return fromJson(InputStreamReader(ByteArrayInputStream(json)), typeOfT)
}

/////////////////
// safelyToJson //
/////////////////

private fun <I, O> safelyMap(data: I?, block: (I) -> O) = block.runCatching {
    data?.run { block(this) }
}.onFailure {
    ApmLog.e(TAG, "[safelyMap] error:", it)
}.getOrNull()

private fun <I, O : Any> safelyMap(data: I?, defVal: O, block: (I) -> O): O {
    return safelyMap(data) { block(it) ?: defVal } ?: defVal
}

private fun Gson.safelyToJson(src: JsonElement?) = safelyMap(src) { toJson(it) }.orEmpty()

fun <T> Gson.safelyFromJson(data: String?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(data, classOfT) }
}

fun <T> Gson.safelyFromJson(data: String?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson(data, typeOfT) }
}

fun <T> Gson.safelyFromJson(data: ByteArray?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(it, classOfT) }
}

fun <T> Gson.safelyFromJson(data: ByteArray?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson(it, typeOfT) }
}

fun <T> Gson.safelyFromJson(data: JsonElement?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(data, classOfT) }
}

fun <T> Gson.safelyFromJson(data: JsonElement?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson(data, typeOfT) }
}

/////////////////
//  Json Obj   //
/////////////////

fun Gson.safelyToJsonObj(content: String?) = safelyMap(content) { toJsonObj(it) }

fun Gson.toJsonObj(content: String): JsonObject {
    return jsonParser.parse(content).asJsonObject
}

fun Gson.safelyToJsonObj(content: Any?) = safelyMap(content) { toJsonObj(it) }

/**
 * Strings and byte arrays are parsed directly. Any other value is first serialized with this Gson
 * and the text is parsed again, so an object whose only field is a=1 becomes {"a":1}. If the
 * parsed value is not an object, as with "[1,2]", asJsonObject throws; the safely variants turn
 * that into null.
 */
fun Gson.toJsonObj(content: Any): JsonObject {
    return when (content) {
        is String -> toJsonObj(content)
        is ByteArray -> toJsonObj(content)
        else -> {
            toJsonObj(toJson(content))
        }
    }
}

fun Gson.safelyToJsonObj(content: ByteArray?) = safelyMap(content) { toJsonObj(it) }

fun Gson.toJsonObj(content: ByteArray): JsonObject {
    return jsonParser.parse(InputStreamReader(ByteArrayInputStream(content))).asJsonObject
}

//////////////////
//    Array     //
//////////////////

fun <T> Gson.mapArray(list: List<T>, type: Type): JsonArray {
    return toJsonTree(list, type).asJsonArray
}

fun Gson.mapIntArray(list: List<Int>): JsonArray {
    // The anonymous TypeToken subclass keeps the List<Int> type argument, which a plain Class
    // cannot carry.
    return mapArray(list, object : TypeToken<List<Int>>() {}.type)
}

fun Gson.mapLongArray(list: List<Long>): JsonArray {
    return mapArray(list, object : TypeToken<List<Long>>() {}.type)
}

fun Gson.mapStrArray(list: List<String>): JsonArray {
    return mapArray(list, object : TypeToken<List<String>>() {}.type)
}
