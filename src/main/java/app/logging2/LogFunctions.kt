package app.logging2

/** Top-level forms of LogManager's calls: the message is built only if the reporter logs it. */
fun logDebug(tag: String, msgProvider: () -> String) = LogManager.logDebug(tag, msgProvider)

fun logInfo(tag: String, msgProvider: () -> String) = LogManager.logInfo(tag, msgProvider)

fun logWarning(tag: String, msgProvider: () -> String) = LogManager.logWarning(tag, msgProvider)

fun logError(tag: String, msgProvider: () -> String) = LogManager.logError(tag, msgProvider)

fun logVerbose(tag: String, msgProvider: () -> String) = LogManager.logVerbose(tag, msgProvider)
