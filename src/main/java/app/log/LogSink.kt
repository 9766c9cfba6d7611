/*
 * Declares a single sink that receives a log type and message, both nullable.
 */
package app.log

interface LogSink {
    fun log(type: String?, msg: Any?)
}
