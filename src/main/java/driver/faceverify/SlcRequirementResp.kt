/*
 * Daily check-in requirement; isNeedSlc reads false when the field is missing.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class SlcRequirementResp(
    @SerializedName("is_need_face_verification")
    val isNeedSlc: Boolean = false
)
