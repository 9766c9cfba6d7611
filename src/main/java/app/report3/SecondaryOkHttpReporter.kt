package app.report3

import app.event2.ReportPayload
import com.dalveren.luban.report.reporter_http.OkHttpReporter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts as PrimaryOkHttpReporter does; its own type keeps it apart from that one.
 */
public class SecondaryOkHttpReporter : OkHttpReporter() {
    /** Posts the payload's JSON to the address the payload names. */
    override suspend fun buildRequest(info: ReportPayload): Request =
        Request.Builder()
            .url(info.reportUrl())
            .post(info.mapToJsonData().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
}
