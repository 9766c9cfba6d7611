/*
 * Wraps Gson parsing so that a null input or any thrown parse error gives null instead of an
 * exception, logging only the error message at debug level.
 */
package app.json2

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dalveren.luban.base.logger.LLog

internal fun <T> Gson.fromJsonSafely(data: String?, classOfT: Class<T>): T? {
    return data?.let {
        kotlin.runCatching {
            this.fromJson(it, classOfT)
        }.getOrElse { e ->
            LLog.d("GsonExtension", "[safelyMap] error: ${e.message}")
            null
        }
    }
}

internal fun Gson.parseJsonObjectSafely(content: String?): JsonObject? {
    return content?.let {
        kotlin.runCatching {
            this.parseJsonObject(it)
        }.getOrElse { e ->
            LLog.d("GsonExtension", "[safelyMap] error: ${e.message}")
            null
        }
    }
}

/**
 * Throws when the text is not valid JSON or its root is not an object; parseJsonObjectSafely
 * catches both cases and turns them into null.
 */
internal fun Gson.parseJsonObject(content: String): JsonObject {
    return JsonParser.parseString(content).asJsonObject
}
