/*
 * Holds an address split into address, state, city and district plus coordinates, read by Gson
 * through the serialized names and passed between Android components as a Parcelable. The parcel
 * has no field names, so writeToParcel and createFromParcel must keep the same six-field order.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.google.gson.annotations.SerializedName

data class DeliveryLocation(
    @SerializedName("address") val address: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("city")
    val city: String = "",
    @SerializedName("district")
    val district: String = "",
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0
) : Parcelable {
    /**
     * Holds the text before the first comma, e.g. "5 Oak Rd, North" gives "5 Oak Rd". An empty
     * address gives "". It is declared in the body, so it stays out of equals and copy, and it is
     * rebuilt from address rather than parceled.
     */
    @JvmField
    val streetAddress: String = address.split(",").firstOrNull() ?: ""

    fun toBriefLocation() = BriefLocation(latitude, longitude)

    override fun toString(): String =
        "Location(address=$address, state=$state, city=$city, district=$district, latitude=$latitude, " +
            "longitude=$longitude)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<DeliveryLocation> {
        /**
         * The !! reads hold because writeToParcel writes only these non-null String fields, in
         * this order.
         */
        override fun createFromParcel(parcel: Parcel): DeliveryLocation = DeliveryLocation(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble()
        )
        override fun newArray(size: Int): Array<DeliveryLocation?> = arrayOfNulls(size)
    }
}
