/*
 * Wraps a raw JSON string as a non-fatal report payload. The string is sent unchanged as the JSON
 * body, counts as HTTP data only when Gson can parse it, and is parsed again to test whether its
 * first event is critical.
 */
package com.dalveren.luban.module.nonfatal.data

import com.google.gson.Gson
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.DataOuterClass
import com.dalveren.luban.common.model.portal.PortalInfo
import app.json2.JsonHelper2 as JsonHelper
import app.event2.ReportPayload

class NonFatalInfo(
    private val portalInfo: String
) : ReportPayload {

    val isCriticalNonFatal: Boolean
        get() {
            // The string is parsed again on every read and the result is not cached. Only the
            // first event's type is compared, so a missing or empty events list gives null on the
            // right side.
            val portalInfo = JsonHelper.fromJson(portalInfo, PortalInfo::class.java)
            return PortalEventType.NON_FATAL_CRITICAL.eventTypeName == portalInfo?.events?.firstOrNull()?.eventType
        }

    override fun taskName(): String {
        return "NON_FATAL"
    }

    override fun reportUrl(): String {
        return super.reportUrl()
    }

    override val isHTTPData: Boolean get() = isJsonStrValid(portalInfo)
    /**
     * Valid means Gson parsed the text into any JSON value without throwing. The parsed value is
     * thrown away.
     */
    private fun isJsonStrValid(jsonInString: String?) : Boolean {
        return try {
            Gson().fromJson(jsonInString, Any::class.java)
            true
        } catch (ex: Exception) {
            false
        }
    }


    override suspend fun mapToJsonData(): String {
        return portalInfo
    }

    override suspend fun mapToPbData(): DataOuterClass.Data? {
        return super.mapToPbData()
    }
}
