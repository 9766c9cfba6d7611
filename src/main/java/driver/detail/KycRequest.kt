/*
 * Pairs a KYC request type with its status, from request_type and request_status.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class KycRequest(
    @SerializedName(value = "request_type")
    val requestType: Int? = null,
    @SerializedName(value = "request_status")
    val kycStatus: Int? = null
)
