package network.info

import app.result.ResultBase
import l9.c_2

/**
 * Fields are private, yet the generated equals, hashCode and toString still include both.
 */
data class NetworkInfoResponse(
    @c_2("networkType")
    private val networkType: Int,
    @c_2("cellularType")
    private val cellularType: String
) : ResultBase()
