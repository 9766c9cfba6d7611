package pushlog

import android.os.Bundle
import androidx.core.os.bundleOf
import bizlog.Loggable
import l9.c_2

data class PushActionLog(
    @c_2("source")
    val source: Int,
    @c_2("trace_id")
    val traceId: String,
    @c_2("driver_id")
    val driverId: String,
    @c_2("server_time")
    val serverTime: String,
    @c_2("receive_time")
    val receiveTime: String,
    @c_2("click_time")
    var clickTime: String? = null,
    @c_2("impression_time")
    var impressionTime: String? = null,
    @c_2("channel")
    val channel: String
): Loggable {

    /**
     * Only source, trace id, driver id and receive time go into the bundle.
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
     * The id is the source and traceId joined by an underscore, so 2 and "abc" give "2_abc".
     */
    override fun getLogId(): String {
        return "$source" + "_" + traceId
    }
}
