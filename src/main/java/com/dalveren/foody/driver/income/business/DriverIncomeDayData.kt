/*
 * Holds one day's income breakdown as Gson fills it from the server's snake_case keys. Money
 * amounts stay as strings and only the completed order count is numeric. Each field is nullable
 * and defaults to null, so a key missing from the JSON leaves that property null.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class DriverIncomeDayData(
    @SerializedName("dt")
    val date: String? = null,
    @SerializedName("total_income")
    val totalIncome: String? = null,
    @SerializedName("shipping_income")
    val shippingIncome: String? = null,
    @SerializedName("tips_income")
    val tipsIncome: String? = null,
    @SerializedName("incentive_income")
    val incentiveIncome: String? = null,
    @SerializedName("completed_order_num")
    val completedOrderNum: Int? = null,
    @SerializedName("withholding_tax")
    val withholdingTax: String? = null,
    @SerializedName("parking_income")
    val parkingIncome: String? = null,
    @SerializedName("holiday_income")
    val holidayIncome: String? = null,
    @SerializedName("late_night_income")
    val lateNightIncome: String? = null,
    @SerializedName("bad_weather_income")
    val badWeatherIncome: String? = null,
    @SerializedName("hub_shipping_income")
    val hubShippingIncome: String? = null,
    @SerializedName("hub_bonus")
    val hubBonus: String? = null,
    @SerializedName("hub_additional_income")
    val hubAdditionalIncome: String? = null,
) {
    /**
     * Writes one labelled line per field for logging. Some labels differ from the property names:
     * shippingIncome prints as shippingFee, tipsIncome as tipFromCustomer and incentiveIncome as
     * incentiveBonus. Null values print as "null".
     */
    override fun toString(): String {
        return buildString {
            append("DriverIncomeDayData:\n")
            append("date:$date\n")
            append("totalIncome:$totalIncome\n")
            append("shippingFee:$shippingIncome\n")
            append("tipFromCustomer:$tipsIncome\n")
            append("incentiveBonus:$incentiveIncome\n")
            append("completedOrderNum:$completedOrderNum\n")
            append("parkingIncome:$parkingIncome\n")
            append("holidayIncome:$holidayIncome\n")
            append("lateNightIncome:$lateNightIncome\n")
            append("badWeatherIncome:$badWeatherIncome\n")
            // These three hub labels have no colon before the value, so "hubBonus" followed by 5
            // prints as "hubBonus5".
            append("hubShippingIncome$hubShippingIncome\n")
            append("hubBonus$hubBonus\n")
            append("hubAdditionalIncome$hubAdditionalIncome\n")
        }
    }
}
