/*
 * Holds one push notification's log record, including its times and channel, as a
 * Gson-serialisable Loggable.
 */
package pushlog

import android.os.Bundle
import androidx.core.os.bundleOf
import bizlog.Loggable
import com.google.gson.annotations.SerializedName

data class PushActionLog(
    @SerializedName("source")
    val source: Int,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("driver_id")
    val driverId: String,
    @SerializedName("server_time")
    val serverTime: String,
    @SerializedName("receive_time")
    val receiveTime: String,
    @SerializedName("click_time")
    var clickTime: String? = null,
    @SerializedName("impression_time")
    var impressionTime: String? = null,
    @SerializedName("channel")
    val channel: String
): Loggable {

    /**
     * The Bundle carries only source, trace, driver and receive time.
     */
    fun toBundle(): Bundle {
        return bundleOf(
            "source" to this.source,
            "trace_id" to this.traceId,
            "driver_id" to this.driverId,
            "receive_time" to this.receiveTime
        )
    }

    /**
     * For example, source 2 and trace abc give the id 2_abc.
     */
    override val logId: String
        get() = "$source" + "_" + traceId
}
