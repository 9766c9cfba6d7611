package driver.faceverify

import l9.c_2

/**
 * Defaults to false, so a missing flag means no verification is required.
 */
data class SlcRequirementResp(
    @c_2("is_need_face_verification")
    val isNeedSlc: Boolean = false
)
