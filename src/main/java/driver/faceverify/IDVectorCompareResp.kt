package driver.faceverify

import driver.detail.DriverRestriction2

import l9.c_2

/**
 * finalResult is nullable, but both quotas default to 0, so a missing quota looks the same as
 * zero.
 */
data class IDVectorCompareResp(
    @c_2("id")
    val id: String? = null,
    @c_2("final_result")
    val finalResult: Int? = null,
    @c_2("max_vector_comparison_fail_quota")
    val maxFailedQuota: Int = 0,
    @c_2("remaining_vector_comparison_fail_quota")
    val remainingFailedQuota: Int = 0,
    @c_2("driver_restriction")
    var driverRestrictions: DriverRestriction2? = null
)
