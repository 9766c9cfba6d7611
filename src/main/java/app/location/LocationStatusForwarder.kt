/*
 * Adapts EventReporter calls to a StatusReporter. Event times go to reportStatusTime and error
 * messages go to reportStatusMessage, but only for codes that mapCode accepts.
 */
package app.location

import app.events2.EventReporter

class LocationStatusForwarder(private val delegate: StatusReporter) : EventReporter {
    override fun reportEvent(code: Int, time: Long) {
        // Example: code 3 reaches reportStatusTime as 3, while code 7 is silently dropped.
        mapCode(code)?.let { delegate.reportStatusTime(it, time) }
    }

    override fun reportError(code: Int, msg: String) {
        mapCode(code)?.let { delegate.reportStatusMessage(it, msg) }
    }

    // Only codes 1 to 4 are forwarded, unchanged; any other code is dropped.
    private fun mapCode(code: Int): Int? {
        return when (code) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> null
        }
    }
}
