package pushreport

/**
 * What a push report adds to the message itself: the id of the push task it belongs to.
 */
data class PushReportParams(val taskId: Long?)
