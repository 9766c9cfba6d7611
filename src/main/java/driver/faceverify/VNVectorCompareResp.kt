/*
 * verify_face result: a block-until time string, and the remaining attempts, which are 0 when
 * absent.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class VNVectorCompareResp(
    @SerializedName("block_until_time")
    val blockUntil: String? = null,
    @SerializedName("remaining_attempts")
    val remainingFailedQuota: Int = 0
)
