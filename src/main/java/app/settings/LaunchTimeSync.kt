/*
 * Keeps a server timestamp paired with the local wall-clock time at which it was stored, and
 * passes launch state through from LaunchTimeProvider. syncTime makes a blocking HTTP GET to the
 * timestamp endpoint. On a delivered response whose "data" field is nonzero, it stores both
 * values. If the request throws IOException, or remoteTimeMillis is still zero afterwards, both
 * fields take the local clock instead. Callers read the two fields once syncTime returns.
 */
package app.settings

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.json2.JsonHelper2
import app.receiver.PatronusEndpoints
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import com.dalveren.luban.common.utils.net.NetMgr
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

object LaunchTimeSync {
    val instance get() = this
    /**
     * Local currentTimeMillis at the moment remoteTimeMillis was set; the two are always written
     * together.
     */
    var syncLocalMillis = 0L
    var remoteTimeMillis = 0L

    val isLaunching
        get() = LaunchTimeProvider.IS_LAUNCHING

    val launchUptimeMillis
        get() = LaunchTimeProvider.LAUNCH_UPTIME_MILLS

    @WorkerThread
    suspend fun syncTime() {
        try {
            val httpClient = createHttpClient()
            val request = Request.Builder().url(PatronusEndpoints.timestampUrl())
            // use closes the response even if reading or parsing the body throws.
            httpClient.newCall(request.build()).execute().use { response ->
                val status = NetMgr.toDeliveryStatus(response.code)
                if (status == DeliveryStatus.DELIVERED) {
                    val json = response.body?.string()
                    if (!TextUtils.isEmpty(json)) {
                        val timestamp: JsonElement? = JsonHelper2.parseJsonObject(json!!)?.get("data")
                        if (timestamp != null && timestamp.asLong == 0L) {
                            // zero timestamp, ignore it
                        } else {
                            // A body with no "data" key reaches this branch and stores 0, which
                            // the check below then replaces with the local clock.
                            remoteTimeMillis = timestamp?.asLong ?: 0L
                            syncLocalMillis = System.currentTimeMillis()
                            LLog.info("LaunchUtils", "receive remote TimeStamp: $remoteTimeMillis")
                        }
                    }
                }
            }
            // Covers a non-delivered status, an empty body and an ignored zero timestamp when
            // nothing was stored before; a value from an earlier successful sync is otherwise
            // kept.
            if (remoteTimeMillis == 0L) {
                remoteTimeMillis = System.currentTimeMillis()
                syncLocalMillis = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            remoteTimeMillis = System.currentTimeMillis()
            syncLocalMillis = System.currentTimeMillis()
            LLog.error("LaunchUtils", "syncTimeMills failed->$e")
        }
    }

    /**
     * Builds a new client on each call with 60-second connect, read and write timeouts, so one
     * stalled phase can hold the worker thread that long.
     */
    private fun createHttpClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        return builder.build()
    }
}
