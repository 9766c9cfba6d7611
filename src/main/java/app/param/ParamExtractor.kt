package app.param

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject

/**
 * Reads a navigation's JSON parameters into a model; null when they don't fit it.
 */
object ParamExtractor {
    fun <T> extract(data: JsonObject, type: Class<T>): T? =
        runCatching { Gsons.getDefault().fromJson(data, type) }.getOrNull()
}
