/*
 * Helpers that use or close a Closeable, or build a value, turning any Throwable into a null
 * result instead of a thrown one. Each comes in two forms: one hands failures to the caller's
 * errorHandler, and the other logs the message only when ApmLog's level is at least DEBUG.
 */
package com.dalveren.apm.filecache.service.common

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.io.Closeable

inline fun <T : Closeable, R> T?.safelyUse(block: (T?) -> R, errorHandler: (Throwable) -> Unit): R? {
    var result: R? = null
    try {
        // The receiver may be null and is passed to block unchanged; if block throws, the result
        // stays null.
        result = block(this)
    } catch (ignore: Throwable) {
        errorHandler(ignore)
    } finally {
        // Close runs after success or failure, and a close error goes to the same handler without
        // discarding the result.
        runCatching { this?.close() }.onFailure(errorHandler)
    }
    return result
}

inline fun <T : Closeable> T?.safelyClose(errorHandler: (Throwable) -> Unit) {
    runCatching { this?.close() }.onFailure(errorHandler)
}

inline fun <T> safelyCreate(creator: () -> T, errorHandler: (Throwable) -> Unit): T? {
    return try {
        creator.invoke()
    } catch (ignore: Throwable) {
        errorHandler(ignore)
        null
    }
}

inline fun <T : Closeable, R> T?.safelyUse(block: (T?) -> R): R? {
    var result: R? = null
    try {
        result = block(this)
    } catch (ignore: Throwable) {
        // Checking the level first skips building the message when debug logging is off.
        if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
            ApmLog.d("safelyUse", ignore.message.toString())
        }
    } finally {
        runCatching { this?.close() }
            .onFailure {
                if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
                    ApmLog.d("safelyUse", it.message.toString())
                }
            }
    }
    return result
}

inline fun <T : Closeable> T?.safelyClose() {
    runCatching { this?.close() }
        .onFailure {
            if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
                ApmLog.d("safelyClose", it.message.toString())
            }
        }
}

inline fun <T> safelyCreate(creator: () -> T): T? {
    return try {
        creator.invoke()
    } catch (ignore: Throwable) {
        if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
            ApmLog.d("safelyCreate", ignore.message.toString())
        }
        null
    }
}
