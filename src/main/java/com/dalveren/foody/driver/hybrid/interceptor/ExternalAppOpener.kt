package com.dalveren.foody.driver.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.logging2.LogManager

/**
 * Opens a URL in the app that handles it, outside the web container. False when no app takes it.
 */
internal fun Context.openExternally(url: String, packageName: String? = null): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        packageName?.let { intent.setPackage(it) }
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        LogManager.logInfo("UrlInterceptor") { "no app for url :$url error:$e" }
        false
    }
}

internal fun String.hostOf(): String? = runCatching { Uri.parse(this).host?.lowercase() }.getOrNull()

internal fun String.schemeOf(): String? = runCatching { Uri.parse(this).scheme?.lowercase() }.getOrNull()

internal fun String.isWebUrl(): Boolean = schemeOf().let { it == "http" || it == "https" }

internal fun String?.hostMatches(vararg domains: String): Boolean {
    val host = this?.hostOf() ?: return false
    return domains.any { host == it || host.endsWith(".$it") }
}
