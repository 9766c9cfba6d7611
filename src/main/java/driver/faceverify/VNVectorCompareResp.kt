package driver.faceverify

import l9.c_2

/**
 * blockUntil stays an unparsed string, and remainingFailedQuota defaults to 0 when missing.
 */
data class VNVectorCompareResp(
    @c_2("block_until_time")
    val blockUntil: String? = null,
    @c_2("remaining_attempts")
    val remainingFailedQuota: Int = 0
)
