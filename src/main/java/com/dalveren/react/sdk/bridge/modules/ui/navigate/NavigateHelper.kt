package com.dalveren.react.sdk.bridge.modules.ui.navigate

import android.app.Activity
import android.content.Intent
import app.json4.Destination
import app.json4.NavigationRouter
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A page's navigation through the app's navigator: opens routes ("/rn/...", "/n/...", URLs) with JSON data,
 * closes the page with data for the one below, and hands activity results back to the navigator.
 */
open class NavigateHelper(private val navigator: NavigationRouter?) : ReactBaseModuleHelper() {

    fun navigateTo(activity: Activity?, path: String?, data: String?) {
        if (activity == null || path.isNullOrEmpty()) return
        navigator?.push(activity, Destination.fromPath(path), parse(data))
    }

    /** Opens a route or URL the page names (its push extra is the caller's). */
    fun navigateEldaNor(activity: Activity?, eldaNor: String?, pushExtra: String?) {
        navigateTo(activity, eldaNor, null)
    }

    fun jump(activity: Activity?, path: String?, data: String?) {
        if (activity == null) return
        navigator?.jump(activity, Destination.fromPath(path), parse(data))
    }

    fun pop(activity: Activity?, data: String?) {
        if (activity == null) return
        navigator?.pop(activity, parse(data))
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity == null) return
        navigator?.onActivityResult(activity, requestCode, resultCode, data)
    }

    private fun parse(data: String?): JsonObject = runCatching {
        JsonParser.parseString(data).asJsonObject
    }.getOrNull() ?: JsonObject()
}
