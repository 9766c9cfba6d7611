/*
 * Driver coordinates nested in popup event info, as nullable latitude and longitude doubles under
 * those same JSON names.
 */
package report

import com.google.gson.annotations.SerializedName

data class PopupReportDriverLocation(

    @SerializedName("latitude")
    private val latitude: Double? = null,

    @SerializedName("longitude")
    private val longitude: Double? = null
) {
    override fun toString(): String {
        return "PopupReportDriverLocation(latitude=$latitude, longitude=$longitude)"
    }
}
