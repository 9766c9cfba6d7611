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

    fun reportUrl(): String = ""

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

    suspend fun mapToPbData(): DataOuterClass.Data? = null
}
