package logging

import app.gateway2.Logger2
import app.logging2.LogManager

/**
 * The SDKs' logger: one line under a tag, written through the app's LogManager, or through the
 * logger the pay gateway hands to setLogger once it is set.
 */
object Logger {
    @Volatile
    private var sink: Logger2? = null

    @JvmStatic
    fun log(tag: String, msg: String) {
        LogManager.logInfo(tag) { msg }
    }

    @JvmStatic
    fun setLogger(logger: Logger2) {
        sink = logger
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        sink?.i(tag, msg) ?: log(tag, msg)
    }
}
