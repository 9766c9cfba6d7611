/*
 * Holds sequence settings mapped by Gson: the interval, an enable flag, the first render time, an
 * overlap flag and preset moments. All of them default to off, zero or empty.
 */
package app.lcp.sequence

import com.google.gson.annotations.SerializedName

class SequenceConfig {

    @SerializedName("interval")
    var interval: Long = 0

    @SerializedName("is_enable")
    var enabled: Boolean = false

    @SerializedName("first_render_time")
    var firstRenderTime: Long = 0

    @SerializedName("is_overlap")
    var overlap: Boolean = false

    @SerializedName("sequence")
    var sequence: List<LcpMoment> = emptyList()
}
