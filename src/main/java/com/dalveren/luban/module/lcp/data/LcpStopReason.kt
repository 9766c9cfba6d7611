package com.dalveren.luban.module.lcp.data

/**
 * Why an LCP sequence stopped recording: the page was reported, the sequence ran past its time
 * limit, or it reached its maximum number of moments. The value is sent with the render report.
 */
enum class LcpStopReason(val value: Double) {
    REPORT(0.0),
    LIMIT_TIME(1.0),
    EXCEED_SEQUENCE_SIZE(2.0)
}
