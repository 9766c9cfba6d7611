/*
 * Turns a raw request record into a tracking request: the URL selects a business entry, failures
 * add error details, and the network info supplies the header parameters.
 */
package tracker.nonbiz

import com.dalveren.apm.base.api.net.NetInfo
import com.dalveren.foody.driver.tracker.nonbizapitracker.data.Url2BizMapper
import valtalio.NetworkEventReporter

/**
 * Checks the network error code first, then the HTTP status, then the API return code; for example
 * errorCode 0 with statusCode 404 gives "Http(404)".
 */
fun NetInfo?.describeError(): String? {
    if (this == null) {
        return null
    }
    return when {
        errorCode != 0 -> "Error($errorCode)"
        statusCode != 200 -> "Http($statusCode)"
        returnCode.isNotBlank() -> "Api($returnCode)"
        else -> "Unknown"
    }
}

fun RequestTrackEvent.toNonBizReqTrack(): NonBizReqTrackRequest? {
    // URLs with no business mapping yield null, so they are never tracked.
    val name = Url2BizMapper.getBizName(url) ?: return null
    // Error details are attached only when the network, HTTP or API layer reported a failure
    val error = if ((netInfo?.errorCode ?: 0) != 0 || (netInfo?.statusCode ?: 200) != 200 || (returnCode ?: 0) != 0) {
        // A null returnCode still reaches toString here, giving the text "null" when only the
        // network or HTTP layer failed.
        NonBizRequestResult(source = name.bizName, code = returnCode.toString(), type = netInfo?.describeError())
    } else null
    return NonBizReqTrackRequest(
        header = NetworkEventReporter.instance.buildEventParams(netInfo),
        body = NonBizRequestActionEvent(action = name.id, timeCost = timeCost, error = error)
    )
}
