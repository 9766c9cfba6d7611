/*
 * Declares a logging contract with four levels, each taking a LogContext, a tag, a message and
 * vararg arguments.
 */
package app.logging7

import log.LogContext

interface Logger2 {
    fun debug(context: LogContext, tag: String, message: String, vararg args: Any)
    fun error(context: LogContext, tag: String, message: String, vararg args: Any)
    fun info(context: LogContext, tag: String, message: String, vararg args: Any)
    fun warn(context: LogContext, tag: String, message: String, vararg args: Any)
}
