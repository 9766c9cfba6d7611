package app.json

import com.google.gson.JsonElement

/**
 * 安全获取 String 值，出错时返回 null
 */
fun JsonElement.safeString(): String? {
    // Any Throwable from i(), not only exceptions, becomes null.
    return try {
        this.asString
    } catch (e: Throwable) {
        null
    }
}
