/*
 * Builds the HTTP request for a report payload: it serializes the payload to JSON, has SigUtils
 * create a builder whose signature header covers that same JSON, then posts the JSON to the
 * payload's URL.
 */
package com.dalveren.luban.report.reporter_http

import app.event2.ReportPayload
import com.dalveren.luban.base.logger.LLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

object PortalReporter : OkHttpReporter() {
    val instance get() = this

    override suspend fun buildRequest(info: ReportPayload): Request {
        LLog.i("PortalReporter", "buildRequest")
        val data = info.mapToJsonData()
        val builder = SigUtils.addSigHeader(data)
        val dataRequest = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            data ?: ""
        )
        return builder.url(info.reportUrl()).post(dataRequest).build()
    }
}
