/*
 * Gson maps code and msg from the reassignment report response; since every parameter has a
 * default, code stays -1 when the JSON lacks it.
 */
package report

import com.google.gson.annotations.SerializedName

/**
 * 算法改派任务上报-响应
 */
data class AlgoAssignReportResp(
    @SerializedName("code")
    val code: Int = -1,

    @SerializedName("msg")
    val msg: String? = null,
) {
    override fun toString(): String {
        return "AlgoAssignOrderReportResp(code=$code, msg=$msg)"
    }
}
