package com.dalveren.luban.base.logger

import android.util.Log
import log2.Logger2

/**
 * The monitoring SDK's logger, writing to android.util.Log. Messages are built from the given
 * parts: a Throwable among them is logged as the exception, the rest are joined with spaces.
 * Debug and verbose lines are written only while logging is enabled; info, warnings and errors
 * always.
 */
object LLog {

    private const val MAX_LINE = 3500

    @Volatile
    private var debug = false

    @Volatile
    private var logEnabled = true

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun isDebugEnabled(): Boolean = debug

    val isDebug: Boolean
        @JvmName("isDebugValue") get() = debug

    val isDebugEnabled: Boolean
        @JvmName("isDebugEnabledValue") get() = debug

    @JvmStatic
    fun isEnabled(): Boolean = logEnabled || debug

    @JvmStatic
    fun isLoggable(): Boolean = isEnabled()

    @JvmStatic
    fun isLogEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun v(tag: String?, vararg parts: Any?) = write(Log.VERBOSE, tag, parts)

    @JvmStatic
    fun verbose(tag: String?, vararg parts: Any?) = write(Log.VERBOSE, tag, parts)

    @JvmStatic
    fun d(tag: String?, vararg parts: Any?) = write(Log.DEBUG, tag, parts)

    inline fun d(tag: String?, message: () -> Any?) {
        if (isEnabled()) d(tag, message())
    }

    @JvmStatic
    fun debug(tag: String?, vararg parts: Any?) = write(Log.DEBUG, tag, parts)

    @JvmStatic
    fun log(tag: String?, vararg parts: Any?) = write(Log.DEBUG, tag, parts)

    @JvmStatic
    fun i(tag: String?, vararg parts: Any?) = write(Log.INFO, tag, parts)

    @JvmStatic
    fun info(tag: String?, vararg parts: Any?) = write(Log.INFO, tag, parts)

    @JvmStatic
    fun w(tag: String?, vararg parts: Any?) = write(Log.WARN, tag, parts)

    @JvmStatic
    fun warn(tag: String?, vararg parts: Any?) = write(Log.WARN, tag, parts)

    @JvmStatic
    fun e(tag: String?, vararg parts: Any?) = write(Log.ERROR, tag, parts)

    @JvmStatic
    fun error(tag: String?, vararg parts: Any?) = write(Log.ERROR, tag, parts)

    @JvmStatic
    fun errorWithThrowable(tag: String?, vararg parts: Any?) = write(Log.ERROR, tag, parts)

    @JvmStatic
    fun exception(tag: String?, throwable: Throwable?) = write(Log.ERROR, tag, arrayOf(throwable))

    /** Logs [value] after [message]; long values are split over several lines. */
    @JvmStatic
    fun logObject(tag: String?, value: Any?, message: String?) = writeLong(Log.DEBUG, tag, value, message)

    @JvmStatic
    fun logReport(tag: String?, value: Any?, message: String?) = writeLong(Log.DEBUG, tag, value, message)

    @JvmStatic
    fun logTask(tag: String?, value: Any?, message: String?) = writeLong(Log.DEBUG, tag, value, message)

    @JvmStatic
    fun printJson(tag: String?, value: Any?, message: String?) = writeLong(Log.DEBUG, tag, value, message)

    @JvmStatic
    fun longInfo(tag: String?, value: Any?, message: String?) = writeLong(Log.INFO, tag, value, message)

    @JvmStatic
    fun infoLong(tag: String?, value: Any?, message: String?) = writeLong(Log.INFO, tag, value, message)

    @JvmStatic
    fun longLog(tag: String?, value: Any?, message: String?) = writeLong(Log.INFO, tag, value, message)

    inline fun withTagWhenDebug(tag: String?, message: () -> Any?) {
        if (isDebug()) d(tag, message())
    }

    inline fun withTagWhenInfo(tag: String?, message: () -> Any?) {
        i(tag, message())
    }

    /** This logger as a [Logger2], for code that takes one. */
    @JvmStatic
    fun getLogger(): Logger2 = logger

    private val logger = object : Logger2 {
        override fun i(tag: String, msg: String, vararg obj: Any) = info(tag, formatted(msg, obj))
        override fun w(tag: String, msg: String, vararg obj: Any) = warn(tag, formatted(msg, obj))
        override fun e(tag: String, msg: String, vararg obj: Any) = error(tag, formatted(msg, obj))
        override fun d(tag: String, msg: String, vararg obj: Any) = debug(tag, formatted(msg, obj))
        override fun logBlock(tag: String, msg: String?, headString: String?) = longLog(tag, msg, headString)
        override fun logThrowable(tag: String, tr: Throwable, format: String?, vararg obj: Any) =
            error(tag, format?.let { formatted(it, obj) }, tr)
    }

    private fun formatted(msg: String, args: Array<out Any>): String =
        if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: java.util.IllegalFormatException) {
            msg + " " + args.joinToString(" ")
        }

    private fun write(priority: Int, tag: String?, parts: Array<out Any?>) {
        if (priority < Log.INFO && !isEnabled()) return
        val throwable = parts.firstOrNull { it is Throwable } as Throwable?
        val text = parts.filter { it !is Throwable && it != null }.joinToString(" ")
        val message = if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, tag ?: "LuBan", message)
    }

    private fun writeLong(priority: Int, tag: String?, value: Any?, message: String?) {
        if (priority < Log.INFO && !isEnabled()) return
        val text = listOfNotNull(message, value?.toString()).joinToString(" ")
        text.chunked(MAX_LINE).forEach { Log.println(priority, tag ?: "LuBan", it) }
    }
}
