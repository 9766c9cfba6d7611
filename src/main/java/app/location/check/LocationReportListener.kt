package app.location.check

interface LocationReportListener {
    /** An order ended with no recorded start, so no ping count can be given. */
    fun reportError(orderId: String)

    /**
     * Reports how many pings an order produced between startTime and endTime.
     */
    fun reportPingCount(orderId: String, pingCount: Long, startTime: Long, endTime: Long)
}
