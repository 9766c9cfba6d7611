package benefit

import com.google.gson.annotations.SerializedName

/**
 * Same code, msg and data envelope as BenefitOrdersResponse, carrying SppAccountData.
 */
data class SppAccountResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: SppAccountData? = null
)
