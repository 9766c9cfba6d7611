package app.lcp.sequence

import l9.c_2

/**
 * Every field defaults to off, zero or empty when unset.
 */
class SequenceConfig {

    @c_2("interval")
    var interval: Long = 0

    @c_2("is_enable")
    var enabled: Boolean = false

    @c_2("first_render_time")
    var firstRenderTime: Long = 0

    @c_2("is_overlap")
    var overlap: Boolean = false

    @c_2("sequence")
    var sequence: List<LcpMoment> = emptyList()
}
