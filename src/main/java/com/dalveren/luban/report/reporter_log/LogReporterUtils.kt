/*
 * Builds a request builder carrying the log-upload signature header. It uses the same server-time
 * estimate and re-sync rule as SigUtils, but hashes a fixed prefix, the timestamp and the event
 * UUID, with no nonce.
 */
package com.dalveren.luban.report.reporter_log

import app.settings.LaunchTimeSync
import app.util.crypto.Md5Util
import com.dalveren.luban.base.logger.LLog
import okhttp3.Request
import org.json.JSONObject

internal object LogReporterUtils {
    suspend fun addSigHeader(eventUUID: String): Request.Builder {
        val time1 = LaunchTimeSync.remoteTimeMillis
        val time2 = System.currentTimeMillis() + time1 - LaunchTimeSync.syncLocalMillis

        // 时间戳超过 5 分钟 使用服务端时间戳
        val currentServerTimeStamp = if (time1 > time2 || time2 - time1 > 300_000) {
            LLog.d(
                "LogReporterUtil",
                "invalid timestamp $time2, get timeStamp again"
            )
            LaunchTimeSync.syncTime()
            LaunchTimeSync.remoteTimeMillis
        } else time2
        LLog.i(
            "LogReporterUtil",
            "currentServerTimeStamp is $currentServerTimeStamp"
        )

        val builder = Request.Builder()
        val json = JSONObject().apply {
            put("timeStamp", currentServerTimeStamp)
            // The digest covers only the timestamp and the event UUID, not the file or form body,
            // so those parts are not bound by the signature.
            put(
                "obfSig",
                Md5Util.md5HexOfString("YOUR_SIG_SECRET_${currentServerTimeStamp}_${eventUUID}")
            )
        }
        builder.addHeader("Apm-Signature-Headers", json.toString())
        return builder
    }
}
