package com.dalveren.sdk.modules.ui.navigator

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object NavigationUtil {
    /**
     * The intent that opens the named activity, carrying the navigation's parameters (as JSON
     * under "data").
     */
    @JvmStatic
    fun buildIntent(activity: Activity, activityName: String, data: JsonObject?): Intent =
        Intent().setClassName(activity, activityName).apply {
            data?.let { putExtra("data", it.toString()) }
        }

    /** The navigation's parameters an intent of buildIntent() carries; null when it has none. */
    @JvmStatic
    fun getData(intent: Intent?): JsonObject? =
        intent?.getStringExtra("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
}
