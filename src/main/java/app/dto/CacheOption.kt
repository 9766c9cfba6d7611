/*
 * Maps the JSON allowCache flag, default false, exposed read-only as isAllowCache.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class CacheOption(@SerializedName("allowCache") private val allowCache: Boolean = false) {

    val isAllowCache: Boolean
        get() = allowCache
}
