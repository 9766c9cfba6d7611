/*
 * Result of a submit: the comparison id, a final result code that may be null, the maximum and
 * remaining failed-comparison quotas (0 when absent), and any driver restriction.
 */
package driver.faceverify

import driver.detail.DriverRestrictionInfo

import com.google.gson.annotations.SerializedName

data class IDVectorCompareResp(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("final_result")
    val finalResult: Int? = null,
    @SerializedName("max_vector_comparison_fail_quota")
    val maxFailedQuota: Int = 0,
    @SerializedName("remaining_vector_comparison_fail_quota")
    val remainingFailedQuota: Int = 0,
    @SerializedName("driver_restriction")
    var driverRestrictions: DriverRestrictionInfo? = null
)
