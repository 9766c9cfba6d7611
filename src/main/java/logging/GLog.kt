package logging

import app.logging2.LogManager

/** Tagged logging through LogManager; the message is built only if the reporter logs it. */
object GLog {
    @JvmStatic
    fun d(tag: String, msgProvider: () -> String) = LogManager.logDebug(tag, msgProvider)

    @JvmStatic
    fun i(tag: String, msgProvider: () -> String) = LogManager.logInfo(tag, msgProvider)

    @JvmStatic
    fun w(tag: String, msgProvider: () -> String) = LogManager.logWarning(tag, msgProvider)

    @JvmStatic
    fun e(tag: String, msgProvider: () -> String) = LogManager.logError(tag, msgProvider)

    @JvmStatic
    fun v(tag: String, msgProvider: () -> String) = LogManager.logVerbose(tag, msgProvider)
}
