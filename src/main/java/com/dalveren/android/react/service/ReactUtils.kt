/*
 * Adds one name/content pair to a parameter string that is either JSON or a URL query, returning
 * the original string whenever the addition does not take effect.
 */
package com.dalveren.android.react.service

import android.net.Uri
import app.json.jsonElementToString
import app.json.parseJsonElement
import app.logging2.LogManager
import com.google.gson.JsonObject

internal object ReactUtils {
    val instance get() = this

    fun tryAppendParameter(origin: String?, name: String, content: String): String {
        if (origin == null) {
            val jsonObject = JsonObject().apply { addProperty(name, content) }
            // orEmpty maps a null serialization to an empty string, which is then returned as is.
            val result = jsonObject.jsonElementToString().orEmpty()
            LogManager.logVerbose(TAG) { "tryAppendParameter() >>> origin is null, return a new json: $result" }
            return result
        }
        LogManager.logDebug(TAG) { "appendParameter() >>> origin: $origin, new add: $name:$content" }
        var newQuery = ""
        val json = origin.parseJsonElement()
        if (json != null) {
            // Unlike the query branch, this branch has no runCatching, so exceptions from
            // addProperty or serialization propagate to the caller.
            kotlin.run {
                json.addProperty(name, content)
                newQuery = json.jsonElementToString().orEmpty()
            }
        } else {
            kotlin.runCatching {
                val uri = Uri.Builder().encodedQuery(origin).build()
                // An existing parameter is kept: for origin b=5 with name b, newQuery stays empty
                // and b=5 is returned. For origin a=1, name b and content 2, the result is
                // a=1&b=2, with content encoded by appendQueryParameter.
                if (uri.getQueryParameter(name) == null) {
                    newQuery = uri.buildUpon().appendQueryParameter(name, content).build().encodedQuery.toString()
                }
            }.onFailure {
                LogManager.logInfo(TAG) { "appendParameter() >>> failed with: $it" }
            }
        }
        // An empty newQuery means either the append failed or the query parameter was already
        // present.
        return if (newQuery.isNotEmpty()) {
            LogManager.logDebug(TAG) { "appendParameter() >>> return: $newQuery" }
            newQuery
        } else {
            LogManager.logVerbose(TAG) { "appendParameter() >>> failed to add parameters, return it's origin value" }
            origin
        }
    }

    private const val TAG = "ReactUtils"
}
