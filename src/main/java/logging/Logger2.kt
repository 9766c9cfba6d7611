package logging

import android.util.Log
import app.logging2.LogManager

/** Tagged logging of ready-made messages through LogManager. */
object Logger2 {
    @JvmStatic
    fun debug(tag: String, msg: String) = LogManager.logDebug(tag) { msg }

    @JvmStatic
    fun log(tag: String, msg: String) = LogManager.logDebug(tag) { msg }

    @JvmStatic
    fun i(tag: String, msg: String) = LogManager.logInfo(tag) { msg }

    @JvmStatic
    fun info(tag: String, msg: String) = LogManager.logInfo(tag) { msg }

    @JvmStatic
    fun w(tag: String, msg: String) = LogManager.logWarning(tag) { msg }

    @JvmStatic
    fun warn(tag: String, msg: String) = LogManager.logWarning(tag) { msg }

    /** Without a tag the caller's messages go under "Logger2". */
    @JvmStatic
    fun warn(msg: String) = LogManager.logWarning("Logger2") { msg }

    @JvmStatic
    fun verbose(tag: String, msg: String) = LogManager.logVerbose(tag) { msg }

    @JvmStatic
    fun error(tag: String, msg: String) = LogManager.logError(tag) { msg }

    @JvmStatic
    fun error(tag: String, throwable: Throwable) = LogManager.logError(tag) { Log.getStackTraceString(throwable) }

    @JvmStatic
    fun exception(tag: String, throwable: Throwable) = error(tag, throwable)

    @JvmStatic
    fun logException(tag: String, throwable: Throwable) = error(tag, throwable)
}
