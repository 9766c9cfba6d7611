package logging

import app.logging2.LogManager

/**
 * The SDKs' logger: one line under a tag, written through the app's LogManager.
 */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        LogManager.logInfo(tag) { msg }
    }
}
