/*
 * Maps JSON booking keys onto fields, each defaulting to an empty string.
 */
package app.order.info

import com.google.gson.annotations.SerializedName
import notice.Notice

data class BookingInfo(
    @SerializedName("status") val status: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("booking_code") val bookingCode: String = "",
    @SerializedName("booking_type") val bookingType: String = ""
) : Notice() {
    /**
     * Uses the Notice toString instead of the generated data-class one.
     */
    override fun toString(): String = super.toString()
}
