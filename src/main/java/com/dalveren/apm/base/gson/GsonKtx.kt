/*
 * Adds receiver-style shortcuts that send JSON decoding and encoding through the shared instances
 * in GsonProvider. toPrintJson uses prettyPrint(); everything else uses def(). The reified
 * gsonBean helpers build a TypeToken from T, so a target such as List<Item> keeps its element
 * type. The safely variants return null instead of throwing.
 */
package com.dalveren.apm.base.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/////////////////////////////
//         String          //
/////////////////////////////

inline fun <reified T> String.gsonBean(): T = GsonProvider.def().fromJson(this, object : TypeToken<T>() {}.type)

inline fun <reified T> String.safelyGsonBean(): T? = GsonProvider.def().safelyFromJson(this, object : TypeToken<T>() {}.type)

fun String.toJsonObj() = GsonProvider.def().toJsonObj(this)

/////////////////////////////
//          Data           //
/////////////////////////////

fun Any.toJson() = GsonProvider.def().toJson(this)

/**
 * Resolves to the Any? overload, so a String or ByteArray receiver is parsed as JSON text rather
 * than serialized as a value.
 */
fun Any.safelyToJsonObj() = GsonProvider.def().safelyToJsonObj(this)

fun Any.toJsonObj() = GsonProvider.def().toJsonObj(this)

fun Any.toPrintJson() = GsonProvider.prettyPrint().toJson(this)

/////////////////////////////
//          Bytes          //
/////////////////////////////

inline fun <reified T> ByteArray.gsonBean(): T = GsonProvider.def().fromJson(this, object : TypeToken<T>() {}.type)

inline fun <reified T> ByteArray.safelyGsonBean(): T? = GsonProvider.def().safelyFromJson(this, object : TypeToken<T>() {}.type)

fun ByteArray.toJsonObj() = GsonProvider.def().toJsonObj(this)

/////////////////////////////
//          Tree           //
/////////////////////////////

inline fun <reified T> JsonElement.gsonBean(): T = GsonProvider.def().fromJson(this, object : TypeToken<T>() {}.type)

inline fun <reified T> JsonElement.safelyGsonBean(): T? = GsonProvider.def().safelyFromJson(this, object : TypeToken<T>() {}.type)

fun JsonElement.toJson() = GsonProvider.def().toJson(this)
