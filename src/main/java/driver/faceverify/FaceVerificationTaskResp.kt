package driver.faceverify

import l9.c_2

/**
 * tasks defaults to null rather than an empty list, so handle both.
 */
data class FaceVerificationTaskResp(
    @c_2("tasks")
    var tasks: List<FaceVerificationTask>? = null,
)
