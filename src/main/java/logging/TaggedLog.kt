package logging

import app.logging2.LogManager

/** Tagged logging with a lazily built message, as top-level calls. */
fun debug(tag: String, msgProvider: () -> String) = LogManager.logDebug(tag, msgProvider)

fun verbose(tag: String, msgProvider: () -> String) = LogManager.logVerbose(tag, msgProvider)

fun warning(tag: String, msgProvider: () -> String) = LogManager.logWarning(tag, msgProvider)
