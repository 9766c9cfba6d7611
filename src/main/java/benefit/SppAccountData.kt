/*
 * Gson payload with an amount and a KYC approval flag, both null when absent.
 */
package benefit

import com.google.gson.annotations.SerializedName

data class SppAccountData(

    @SerializedName("amount")
    val amount: Long? = null,

    @SerializedName("is_kyc_approved")
    val isKycApproved: Boolean? = null
)
