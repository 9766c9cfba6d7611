/*
 * Wraps parsing, URI queries, number formatting and flow collection so that a failure is logged
 * through LogManager instead of thrown. The caller then gets null, an empty string or an
 * error-handler call.
 */
package com.dalveren.android.base.common

import android.graphics.Color
import android.location.Location
import android.net.Uri
import app.logging2.LogManager
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * An opaque URI throws on query access and gives null here; a hierarchical URI without the key
 * also gives null.
 */
fun Uri.getQueryParameterSafely(key: String) = try {
    getQueryParameter(key)
} catch (e: UnsupportedOperationException) { // If this URI is opaque
    LogManager.logInfo(tag = "extension") { "get query parameter error. ${e.message}" }
    null
}

fun String.parseColorSafely(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        LogManager.logInfo(tag = "extension") { "invalidate color format. color = $this" }
        null
    }
}

/**
 * Collection stops at the first Throwable from the upstream or the collector, and that Throwable
 * is never rethrown. When errorHandler is given, it replaces the log line.
 */
suspend fun <T> Flow<T>.safelyCollect(
    collector: FlowCollector<T>,
    errorHandler: ((Throwable) -> Unit)? = null,
) {
    try {
        this.collect(collector = collector)
    } catch (e: Throwable) {
        if (errorHandler == null) {
            LogManager.logInfo(tag = "extension") { "$this collect error: ${e.message}" }
        } else {
            errorHandler.invoke(e)
        }
    }
}

fun String.safelyToInt(): Int? {
    return try {
        toInt()
    } catch (e: NumberFormatException) {
        LogManager.logInfo(tag = "extension") { "$this format to int error: ${e.message}" }
        null
    }
}

fun String.safelyToLong(): Long? {
    return try {
        toLong()
    } catch (e: NumberFormatException) {
        LogManager.logInfo(tag = "extension") { "$this format to long error: ${e.message}" }
        null
    }
}

/**
 * HALF_UP rounds the exact binary value, so 2.345, which is stored just below that value, gives
 * "2.34" at scale 2. NaN or infinity makes BigDecimal throw, and the result is an empty string.
 */
fun Double.toString(scale: Int): String {
    return try {
        BigDecimal(this).setScale(scale, RoundingMode.HALF_UP).toString()
    } catch (e: Exception) {
        LogManager.logInfo(tag = "extension") { "convert double to string error. ${e.message}" }
        ""
    }
}

fun Location.locationToString(): String {
    return "Location(latitude=$latitude, longitude=$longitude, speed=$speed)"
}
