package app.text

import app.logging2.LogManager

/**
 * Debug-level log lines; the message is built only when the logger asks for it.
 */
object DebugLogger {
    fun log(tag: String, msgProvider: () -> String) {
        LogManager.logDebug(tag, msgProvider)
    }
}
