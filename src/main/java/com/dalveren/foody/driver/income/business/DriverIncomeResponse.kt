/*
 * Wraps the income reply envelope, a status code, a message and the payload. Each part is
 * nullable, so keys absent from the JSON stay null.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DriverIncomeResponse(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("data")
    val data: DriverIncomeResponseData? = null
) {
    /**
     * Nests the payload's own multi-line text under "data:".
     */
    override fun toString(): String {
        return buildString {
            append("code:$code\n")
            append("msg:$msg\n")
            append("data:$data\n")
        }
    }
}
