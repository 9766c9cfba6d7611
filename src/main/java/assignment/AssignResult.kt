/*
 * Gson model of an assignment result that extends Notice, where each JSON key defaults to an empty
 * string.
 */
package assignment

import com.google.gson.annotations.SerializedName
import notice.Notice

data class AssignResult(
    @SerializedName("timeout")
    val timeOut: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("unique_code")
    val uniqueCode: String = "",
    @SerializedName("assign_type")
    val assignType: String = ""
) : Notice() {
    /**
     * Uses Notice's toString instead of the one the data class generates.
     */
    override fun toString(): String {
        return super.toString()
    }
}
