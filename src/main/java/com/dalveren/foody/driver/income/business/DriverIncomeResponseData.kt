/*
 * Carries the driver id and that driver's daily income rows. The list is null when the reply has
 * no "data_info" key.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DriverIncomeResponseData(
    @SerializedName("driver_id")
    val driverId: String? = null,
    @SerializedName("data_info")
    val dataInfo: List<DriverIncomeDayData>? = null
) {
    /**
     * The list's default text form calls each row's toString.
     */
    override fun toString(): String {
        return buildString {
            append("driverId:$driverId\n")
            append("dataInfo:$dataInfo\n")
        }
    }
}
