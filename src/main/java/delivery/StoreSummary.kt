/*
 * Summarises a store with a phone, a name and an optional DeliveryLocation, filled by Gson from
 * keyed fields. It is parcelled as the two strings, then an int flag, then the location's own
 * parcel data only when the location is present.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StoreSummary(
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("location")
    val location: DeliveryLocation? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(name)
        // A presence flag precedes the optional location
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The location writes its fields inline after the flag, so the reader must call its
            // CREATOR at exactly this position.
            location.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreSummary> {
        override fun createFromParcel(parcel: Parcel): StoreSummary {
            // The `!!` on each string throws if the parcel holds null there. A flag of 0 yields a
            // null location; any other value reads a DeliveryLocation.
            return StoreSummary(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else DeliveryLocation.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<StoreSummary?> {
            return arrayOfNulls(size)
        }
    }
}
