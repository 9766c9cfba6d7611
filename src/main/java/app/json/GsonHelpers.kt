/*
 * Extension helpers that convert objects and JSON strings through the default Gson from Gsons. The
 * nullable results come from the safely-prefixed library calls, while toJsonTree and parseJsonTree
 * return non-null objects from the plain calls.
 */
package app.json

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.parseJsonObject
import com.dalveren.android.base.common.gson.safelyParseJsonObject
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.android.base.common.gson.toJsonObject
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The result is a JsonObject, not a general JsonElement, because it comes from safelyToJsonObject.
 */
fun Any.toJsonElement(): JsonObject? {
    return Gsons.getDefault().safelyToJsonObject(this)
}

/**
 * String 转 JSON 对象
 */
fun String.parseJsonElement(): JsonObject? {
    return Gsons.getDefault().safelyParseJsonObject(this)
}

fun Any.toJsonString(): String? {
    return Gsons.getDefault().toJson(this)
}

fun JsonElement.jsonElementToString(): String {
    return Gsons.getDefault().toJson(this)
}

fun Any.toJsonTree(): JsonObject = Gsons.getDefault().toJsonObject(this)

/**
 * String (JSON 字符串) 转 JSON 对象
 */
fun String.parseJsonTree(): JsonObject = Gsons.getDefault().parseJsonObject(this)
