package app.location.check

internal interface LocationReportListener {
    fun onTrackingStart(orderId: String)

    /**
     * Reports how many pings an order produced between startTime and endTime.
     */
    fun onPingSummary(orderId: String, pingCount: Long, startTime: Long, endTime: Long)
}
