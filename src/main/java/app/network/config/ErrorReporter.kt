/*
 * Forwards error messages and throwables to an optional listener; while delegate is null, every
 * report is dropped.
 */
package app.network.config

import com.dalveren.app.network.CoreServer

internal object ErrorReporter {

    var delegate: CoreServer.ErrorReportListener? = null

    fun reportMessage(message: String) {
        // The message is wrapped in an Exception, so the listener always receives a throwable.
        delegate?.report(Exception(message), message)
    }

    fun reportException(throwable: Throwable, extraMessage: String? = null) {
        delegate?.report(throwable, extraMessage)
    }

}
