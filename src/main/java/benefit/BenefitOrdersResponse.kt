/*
 * Gson envelope pairing a code and msg with a BenefitOrdersData payload; every field may be null.
 */
package benefit

import com.google.gson.annotations.SerializedName

data class BenefitOrdersResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: BenefitOrdersData? = null
)
