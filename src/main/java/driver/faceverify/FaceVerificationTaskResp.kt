/*
 * Body of the pending-tasks response; tasks stays null when the JSON omits it.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class FaceVerificationTaskResp(
    @SerializedName("tasks")
    var tasks: List<FaceVerificationTask>? = null,
)
