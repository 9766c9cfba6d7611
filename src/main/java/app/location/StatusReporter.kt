/*
 * Receiver for status codes, each paired either with a timestamp or with a message.
 */
package app.location

interface StatusReporter {

    fun reportStatusTime(code: Int, time: Long)

    fun reportStatusMessage(code: Int, msg: String)

}
