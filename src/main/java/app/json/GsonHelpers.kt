package app.json

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.parseJsonObject
import com.dalveren.android.base.common.gson.safelyParseJsonObject
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.android.base.common.gson.toJsonObject
import k9.h_2
import k9.j_2

/**
 * Nullable result, unlike toJsonTree; callers must handle null.
 */
fun Any.toJsonElement(): j_2? {
    return Gsons.getDefault().safelyToJsonObject(this)
}

/**
 * String 转 JSON 对象
 */
fun String.parseJsonElement(): j_2? {
    return Gsons.getDefault().safelyParseJsonObject(this)
}

fun Any.toJsonString(): String? {
    return Gsons.getDefault().t(this)
}

fun h_2.jsonElementToString(): String? {
    return Gsons.getDefault().v(this)
}

/**
 * Non-null result; use toJsonElement where a null result is acceptable.
 */
fun Any.toJsonTree(): j_2 = Gsons.getDefault().toJsonObject(this)

/**
 * String (JSON 字符串) 转 JSON 对象
 */
fun String.parseJsonTree(): j_2 = Gsons.getDefault().parseJsonObject(this)
