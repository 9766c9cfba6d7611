package app.event2

import app.config4.ExtraConfig
import com.dalveren.luban.common.model.common.DataOuterClass
import com.dalveren.luban.common.observer.ApmMonitorEventObserver

/**
 * One report handed to a reporter: JSON for the HTTP reporters (isHTTPData), protobuf for PbReporter
 * (isPbData). onPreReport tells the monitor listeners about the event just before it is sent.
 */
interface ReportPayload {

    fun taskName(): String

    /** Where HTTP payloads are posted unless the payload names its own address. */
    fun reportUrl(): String = portalUrl

    val isHTTPData: Boolean
        get() = false

    val isPbData: Boolean
        get() = false

    val data: EventInfo?
        get() = null

    val extraConfig: ExtraConfig?
        get() = null

    fun onPreReport() {
        data?.let { ApmMonitorEventObserver.onPreReport(it.type, it) }
    }

    suspend fun mapToJsonData(): String = ""

    suspend fun getJsonData(): String = mapToJsonData()

    suspend fun mapToPbData(): DataOuterClass.Data? = null

    companion object {
        /** The portal's report address; a run or test points it at its own server. */
        @JvmStatic
        var portalUrl: String = "https://portal.example/luban/api/v1/report"
    }
}
