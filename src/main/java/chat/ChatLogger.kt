/*
 * Routes chat logging to the logger that ChatContext supplies, and every alias forwards to log.
 */
package chat

import com.dalveren.foody.driver.im.ChatContext

object ChatLogger {
    val instance get() = this
    /**
     * Hands the lambda itself to debugLog, so this method never builds the string.
     */
    fun logLazy(traceId: String? = null, msgProvider: () -> String) {
        ChatContext.getLogger().debugLog(traceId, msgProvider)
    }

    fun log(msg: String, traceId: String? = null) {
        ChatContext.getLogger().log(traceId, msg)
    }

    // The chat code also calls log under these names.
    fun d(msg: String, traceId: String? = null) = log(msg, traceId)

    /**
     * info and error both go through log, so no log level is attached.
     */
    fun info(msg: String, traceId: String? = null) = log(msg, traceId)

    fun error(msg: String, traceId: String? = null) = log(msg, traceId)

    fun logMessage(msg: String) = log(msg)
}
