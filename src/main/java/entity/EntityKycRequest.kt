/*
 * Gson-mapped KYC request record with an id, a numeric type and its type name, and a numeric
 * status; every field may be null.
 */
package entity

import com.google.gson.annotations.SerializedName

data class EntityKycRequest(
    @SerializedName("kyc_id")
    val kycId: String? = null,
    @SerializedName("kyc_request_type")
    val kycRequestType: Int? = null,
    @SerializedName("kyc_request_type_name")
    val kycRequestTypeName: String? = null,
    @SerializedName("request_status")
    val requestStatus: Int? = null
)
