package tracker.nonbiz

import com.dalveren.apm.base.api.net.NetInfo

/**
 * Raw record of one request (URL, return code, duration, optional biz and network info) before it
 * is mapped for tracking.
 */
data class RequestTrackEvent(
    val url: String,
    val returnCode: Int?,
    val timeCost: Long,
    val biz: String? = null,
    val netInfo: NetInfo? = null
)
