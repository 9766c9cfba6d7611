/*
 * Holds the nullable list of KYC requests read from kyc_requests.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class SelfUpdateProfileKyc(
    @SerializedName(value = "kyc_requests")
    val kycRequest: List<KycRequest>? = null,
)
