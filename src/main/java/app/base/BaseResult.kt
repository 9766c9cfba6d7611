package app.base

import com.dalveren.android.base.common.gson.Gsons

/**
 * Base of the JSON results and requests that the app and its bridges exchange: written with
 * toJson, read with fromJson.
 */
open class BaseResult {

    fun toJson(): String = Gsons.default.toJson(this)

    companion object {
        /**
         * The object of [clazz] that [json] describes, or null when json is missing or does not
         * parse.
         */
        @JvmStatic
        fun <T> fromJson(json: String?, clazz: Class<T>): T? {
            if (json.isNullOrEmpty()) return null
            return runCatching { Gsons.default.fromJson(json, clazz) }.getOrNull()
        }
    }
}
