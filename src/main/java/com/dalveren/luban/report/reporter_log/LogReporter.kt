/*
 * Uploads one log file as a multipart form. buildRequest signs over the event UUID through
 * LogReporterUtils, then posts two parts to the payload's URL: a JSON part describing the event,
 * app and device, and the file itself.
 */
package com.dalveren.luban.report.reporter_log

import android.os.Build
import app.event2.ReportPayload
import app.json2.JsonHelper2
import app.log4.LogParam
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.device.DeviceUtils
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.report.reporter_http.OkHttpReporter
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class LogReporter(
    private val eventUUID: String,
    private val file: File,
    private val eventCategory: String,
    private val appVersion: String,
    private val buildUuid: String,
) : OkHttpReporter() {

    override suspend fun buildRequest(info: ReportPayload): Request {
        val builder = LogReporterUtils.addSigHeader(eventUUID)
        // If the file cannot be read, a one-byte zero array is sent instead, so the part is never
        // empty.
        val attachmentRequest = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), FileUtils.readFileBytes(file) ?: ByteArray(1))
        // Empty constructor values fall back to the app's own build UUID and version name.
        val uuid = buildUuid.ifEmpty{ AppUtils.getBuildUuid() }
        val version = appVersion.ifEmpty { AppUtils.versionNameSafe }
        val osVersion = Build.VERSION.SDK_INT.toString()
        val deviceModel = DeviceUtils.getDeviceType()
        // The region is uppercased in the root locale so the result does not depend on the device
        // language. Without a region, the device country is used.
        val countryCode = AppUtils.getRegion()?.uppercase(Locale.ROOT) ?: DeviceUtils.country
        val appId = AppUtils.deAppId2
        val logParam = LogParam(
            eventUUID,
            eventCategory,
            uuid,
            version,
            osVersion,
            deviceModel,
            countryCode,
            appId,
        )

        val logParamRequest = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            JsonHelper2.toJson(logParam) ?: "",
        )

        val finalRequest: MultipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("uploadRequestDto", null, logParamRequest)
            .addFormDataPart("file", file.path, attachmentRequest)
            .build()

        return builder
            .url(info.reportUrl())
            .post(finalRequest)
            .build()
    }
}
