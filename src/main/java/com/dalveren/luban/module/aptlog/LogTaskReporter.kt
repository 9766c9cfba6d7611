package com.dalveren.luban.module.aptlog

import app.event2.ReportPayload
import app.json2.JsonHelper2
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.report.reporter_http.OkHttpReporter
import com.dalveren.luban.report.reporter_log.LogReporterUtils
import java.io.File
import luban.logtask.LogTask
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** A request to one of the APM server's log task endpoints. */
internal class LogTaskPayload(private val url: String) : ReportPayload {
    override fun taskName() = "AptLog"

    override fun reportUrl() = url

    override val isHTTPData = true
}

/** The server's answer to a fetch: the open log tasks of this device. */
internal data class LogTaskResponse(val code: Int? = null, val msg: String? = null, val data: List<LogTask>? = null)

/** Asks the server for this device's log tasks: the trigger's source code and its values (a push's map). */
internal class LogTaskFetchReporter(
    private val source: LogTaskSource,
    private val extra: Map<String, String>?,
) : OkHttpReporter() {

    override suspend fun buildRequest(info: ReportPayload): Request {
        val json = JSONObject()
        extra?.forEach { (key, value) -> json.put(key, value) }
        json.put("source", source.code)
        json.put("user_id", AppUtils.userId2)
        json.put("device_id", AppUtils.deviceId2)
        return Request.Builder()
            .url(info.reportUrl())
            .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
    }
}

/** Uploads a log task's files as a multipart form: the task as JSON, then each file. */
internal class LogTaskUploadReporter(private val task: LogTask, private val files: List<File>) : OkHttpReporter() {

    override suspend fun buildRequest(info: ReportPayload): Request {
        val builder = LogReporterUtils.addSigHeader(task.taskToken ?: "")
        val form = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "task", null,
                (JsonHelper2.toJson(task) ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        files.forEach {
            form.addFormDataPart("file", it.name, it.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
        }
        return builder
            .url(info.reportUrl())
            .post(form.build())
            .build()
    }
}
