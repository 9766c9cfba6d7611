/*
 * Uploads one Logan log file to config.uploadUrl. sendLog first checks the file and derives a date
 * string from its name. It then starts a coroutine on the API dispatcher, which posts the file as
 * a multipart body, with app-info parameters, through a Retrofit LogUploadApi. After that the
 * coroutine calls finish and deletes the file if its name contains ".copy". Every path through
 * sendLog calls finish, either directly or after the upload attempt. Failed uploads are only
 * logged; exceptions are also passed to ErrorReporter.
 */
package com.dalveren.android.log.impl

import com.dianping.logan.SendLogRunnable
import com.dalveren.android.log.impl.utils.DateUtils
import app.threading.HandlerDispatchers
import reporting.ErrorReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config5.SdkConfig
import app.logging2.LogManager
import app.logging2.LogUploadApi
import app.network.AppInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

internal class LoganSendLogRunnable(private val config: SdkConfig, private val appInfo: AppInfo?) :
    SendLogRunnable() {

    companion object {
        private const val TAG = "Log.SendLogRunnable"
    }

    override fun sendLog(sendLogFile: File?) {
        if (sendLogFile == null) {
            LogManager.logInfo(TAG) {
                "send log failed because log file is null."
            }
            finish()
            return
        }

        val fileDate = getFileDate(sendLogFile)
        if (fileDate == null) {
            LogManager.logInfo(TAG) {
                "get date for logfile failed."
            }
            finish()
            return
        }

        LogManager.logWarning(TAG) {
            "find match log file[name=${sendLogFile.name} date=$fileDate], " +
                "start to send it to ${config.uploadUrl}."
        }

        // uploadLogFile catches Exception itself, so finish and the copy deletion still run when
        // the upload fails or throws an Exception.
        GlobalScope.launch(HandlerDispatchers.getApiDispatcher()) {
            uploadLogFile(fileDate, sendLogFile)
            finish()
            deleteCopyFile(sendLogFile)
        }
    }

    /**
     * Files whose name lacks ".copy" are left on disk.
     */
    private fun deleteCopyFile(file: File) {
        file.name.takeIf {
            it.contains(".copy")
        }?.apply {
            file.delete()
        }
    }

    /**
     * Only a ".copy" name loses its last extension, so "123.copy" becomes "123" before toLong. A
     * name that is not a plain integer after this step makes toLong throw here.
     */
    private fun getFileDate(file: File): String? {
        var name = file.name
        if (name.contains(".copy")) {
            var index = name.lastIndexOf(".")
            if (index != -1) {
                name = name.substring(0, index)
            }
        }
        val date = DateUtils.formatDate(name.toLong())

        return date
    }

    private fun buildRequestBody(sendLogFile: File): RequestBody {
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        // The whole file is sent as a single part with no form field name.
        val requestBody = RequestBody.create(mediaType, sendLogFile)

        val requestBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addPart(requestBody)

        return requestBuilder.build()
    }

    /**
     * These parameters travel alongside the multipart body in the same uploadLogs call.
     */
    private fun buildParams(fileDate: String): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["fileDate"] = fileDate
        // Without appInfo only fileDate is sent.
        appInfo?.apply {
            params["appId"] = appId
            params["unionId"] = unionId
            params["deviceId"] = deviceId
            params["buildVersion"] = buildVersion
            params["appVersion"] = appVersion
            params["platform"] = platform
        }
        return params
    }

    private fun uploadLogFile(fileDate: String, sendLogFile: File) {
        try {
            val retrofit =
                config.retrofitProvider?.getRetrofitClient(config.uploadUrl)
            // Returning here still lets sendLog's coroutine call finish.
            if (retrofit == null) {
                LogManager.logInfo(TAG) {
                    "upload log[$fileDate] fail because get retrofit failed."
                }
                return
            }

            val service = retrofit.create(LogUploadApi::class.java)
            // execute is synchronous, so it blocks the dispatcher thread that sendLog launched
            // onto.
            val response = service
                .uploadLogs(buildParams(fileDate), buildRequestBody(sendLogFile))
                .execute()

            if (response.isSuccessful) {
                val body = response.body()
                val resultCode = body?.code
                val resultMsg = body?.msg

                // Success needs both an HTTP success status and a body code of exactly 200. A
                // missing body leaves the code null, which counts as failure.
                if (resultCode == null || resultCode != 200) {
                    LogManager.logInfo(TAG) {
                        "upload log[$fileDate] fail. code = $resultCode, msg = $resultMsg."
                    }
                } else {
                    LogManager.logWarning(TAG) {
                        "upload log[$fileDate] success."
                    }
                }
            } else {
                LogManager.logInfo(TAG) {
                    "upload log[$fileDate] fail. code = ${response.code()}, msg = ${response.message()}."
                }
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) {
                "upload log[$fileDate] error. msg = ${e.message}."
            }
            ErrorReporter.report(e)
        }
    }
}
