/*
 * Produces OkHttp request builders that already carry a signature header, leaving URL and body to
 * the caller. Both signers estimate the current server time from the last clock sync, re-sync when
 * the estimate looks stale, and put the timestamp plus an MD5 digest into a JSON header value.
 * addSigHeader signs a raw JSON string with a random nonce; addSigHeaderV2 signs an argument list
 * flattened by serializeArgs.
 */
package com.dalveren.luban.report.reporter_http

import app.json3.JsonUtils
import app.settings.LaunchTimeSync
import app.util.crypto.Md5Util
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.app.AppUtils
import java.io.File
import java.util.Random
import okhttp3.Request
import org.json.JSONObject

internal object SigUtils {
    suspend fun addSigHeader(jsonStr: String?): Request.Builder {
        val apiKey = AppUtils.getApiKey()

        val time1 = LaunchTimeSync.remoteTimeMillis
        // The estimate is the server time recorded at the last sync plus the local time elapsed
        // since then. For example, remote 1,000,000, sync local 400,000 and now 500,000 give
        // 1,100,000.
        val time2 = System.currentTimeMillis() + time1 - LaunchTimeSync.syncLocalMillis

        // 时间戳超过 5 分钟 使用服务端时间戳
        val currentServerTimeStamp = if (time1 > time2 || time2 - time1 > 300_000) {
            LLog.d("SigUtils", "invalid timestamp $time2, get timeStamp again")
            // A negative gap means the local clock went backwards after the sync. Either case
            // triggers a re-sync and uses the freshly stored remote time instead of the estimate.
            LaunchTimeSync.syncTime()
            LaunchTimeSync.remoteTimeMillis
        } else time2
        LLog.i("SigUtils", "currentServerTimeStamp is $currentServerTimeStamp")

        val builder = Request.Builder()
        val json = JSONObject().apply {
            put("api_key", apiKey)
            put("time_stamp", currentServerTimeStamp)
            val nonce = Random().nextInt(1000000)
            put("nonce", nonce)

            // The digest input joins key, timestamp, nonce and body with underscores, and a null
            // body is rendered as the text null.
            put(
                "obf_sig",
                Md5Util.md5HexOfString("${apiKey}_${currentServerTimeStamp}_${nonce}_${jsonStr}")
            )
        }
        builder.addHeader("Apm-Signature-Headers", json.toString())
        return builder
    }

    suspend fun addSigHeaderV2(params: List<Any?>): Request.Builder {
        val apiKey = AppUtils.getApiKey()

        val time1 = LaunchTimeSync.remoteTimeMillis
        val time2 = System.currentTimeMillis() + time1 - LaunchTimeSync.syncLocalMillis

        // 时间戳超过 5 分钟 使用服务端时间戳
        val currentServerTimeStamp = if (time1 > time2 || time2 - time1 > 300_000) {
            LLog.d("SigUtils", "invalid timestamp $time2, get timeStamp again")
            LaunchTimeSync.syncTime()
            LaunchTimeSync.remoteTimeMillis
        } else time2
        LLog.i("SigUtils", "currentServerTimeStamp is $currentServerTimeStamp")

        val builder = Request.Builder()
        val json = JSONObject().apply {
            put("timeStamp", currentServerTimeStamp)

            put(
                "obfSig",
                Md5Util.md5HexOfString("${apiKey}_${currentServerTimeStamp}_${serializeArgs(params)}")
            )
        }
        builder.addHeader("Apm-Signature-Header", json.toString())
        return builder
    }

    /**
     * Concatenates the arguments with no separator. Nulls add nothing, files add the MD5 hex of
     * their whole contents (read fully into memory), and anything else adds its JSON form with
     * nulls kept.
     */
    fun serializeArgs(args: List<Any?>): String {
        val sb = java.lang.StringBuilder()
        for (arg in args) {
            when {
                arg == null -> {
                    /* skip */
                }

                arg is File -> {
                    sb.append(Md5Util.md5Hex(arg.readBytes()))
                }

                else -> {
                    sb.append(JsonUtils.toJsonSerializeNulls(arg))
                }
            }
        }
        return sb.toString()
    }
}
