/*
 * Base class for deep-link handlers keyed on a path prefix. canHandle tests the URI path against
 * pathPrefix, and subclasses supply pathPrefix and handle. The shared helpers turn query
 * parameters into typed router extras or a JSON string, map a launchMode parameter to Intent
 * flags, and strip the prefix from the path.
 */
package com.dalveren.android.deeplink.processor

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.net.Uri
import com.dalveren.android.base.common.StringUtil
import app.deeplink.model.DeepLinkProcessor as DeepLinkHandler
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putBoolean
import com.dalveren.android.base.common.gson.putString
import app.logging.IntentBuilder

abstract class DeepLinkProcessor : DeepLinkHandler {

    abstract val pathPrefix: String

    override fun canHandle(uri: Uri): Boolean {
        // A URI without a path never matches, while an empty prefix matches any non-null path.
        return uri.path?.startsWith(pathPrefix) == true
    }

    fun addJsonParam(jsonObject: JsonObject, key: String, str: String?) {
        // Null or empty values are skipped, so the key is left out instead of being set.
        if (str.isNullOrEmpty()) return
        // Values StringUtil accepts as boolean are stored as booleans, and toBoolean gives true
        // only for "true", ignoring case.
        if (StringUtil.isBooleanString(str)) {
            jsonObject.putBoolean(key, str.toBoolean())
            return
        }
        jsonObject.putString(key, str)
    }

    fun addPostcardParam(postcard: IntentBuilder, key: String, str: String?) {
        if (str.isNullOrEmpty()) return
        if (StringUtil.isBooleanString(str)) {
            postcard.putBoolean(key, str.toBoolean())
            return
        }
        postcard.putString(key, str)
    }

    fun getLaunchMode(uri: Uri): Int? {
        // A missing or unknown launchMode gives null, so callers add no flags; clear_task also
        // sets NEW_TASK, which CLEAR_TASK needs to take effect.
        return uri.getQueryParameter("launchMode")?.run {
            when (this) {
                "reorder_to_front" -> FLAG_ACTIVITY_REORDER_TO_FRONT
                "clear_top" -> FLAG_ACTIVITY_CLEAR_TOP
                "clear_task" -> FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
                "single_top" -> FLAG_ACTIVITY_SINGLE_TOP
                else -> null
            }
        }
    }

    fun getQueryParamsJson(uri: Uri): String {
        // Each query key becomes one JSON entry, and for a repeated key getQueryParameter supplies
        // only its first value.
        return JsonObject().also { jsonObject ->
            uri.queryParameterNames.forEach { key ->
                addJsonParam(jsonObject, key, uri.getQueryParameter(key))
            }
        }.toString()
    }

    fun getRelativePath(uri: Uri): String {
        val path = uri.path
        // Cuts by length only, relying on canHandle to have matched the prefix; for example,
        // prefix /n/ and path /n/shop/detail give shop/detail, and a path no longer than the
        // prefix gives an empty string.
        return if (path != null && path.length > pathPrefix.length) {
            val start = pathPrefix.length
            path.substring(start)
        } else {
            ""
        }
    }

    companion object
}
