/*
 * Gson-mapped count of consumed quota, zero unless the payload sets it.
 */
package push.handler

import com.google.gson.annotations.SerializedName

data class DestinationQuota(
    @SerializedName("consumed_quota")
    val consumedQuota: Int = 0
)
