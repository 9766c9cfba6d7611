package app.logging2

/** Top-level forms of LogManager's calls: the message is built only if the reporter logs it. */
fun logDebug(tag: String, msgProvider: () -> String) = LogManager.logDebug(tag, msgProvider)

fun logInfo(tag: String, msgProvider: () -> String) = LogManager.logInfo(tag, msgProvider)

fun logWarning(tag: String, msgProvider: () -> String) = LogManager.logWarning(tag, msgProvider)

fun logError(tag: String, msgProvider: () -> String) = LogManager.logError(tag, msgProvider)

fun logVerbose(tag: String, msgProvider: () -> String) = LogManager.logVerbose(tag, msgProvider)

/** The same calls with the tag as receiver: `TAG.logDebug { ... }`. */
@JvmName("logDebugTagged")
fun String.logDebug(msgProvider: () -> String) = LogManager.logDebug(this, msgProvider)

@JvmName("logInfoTagged")
fun String.logInfo(msgProvider: () -> String) = LogManager.logInfo(this, msgProvider)

@JvmName("logWarningTagged")
fun String.logWarning(msgProvider: () -> String) = LogManager.logWarning(this, msgProvider)

@JvmName("logErrorTagged")
fun String.logError(msgProvider: () -> String) = LogManager.logError(this, msgProvider)

@JvmName("logVerboseTagged")
fun String.logVerbose(msgProvider: () -> String) = LogManager.logVerbose(this, msgProvider)
