/*
 * Carries a search tracking record: three strings that default to empty and an optional Parcelable
 * payload, all written to and read from a Parcel in the same field order.
 */
package tracking

import android.os.Parcel
import android.os.Parcelable

data class TrackingSearchInfo(
    val trackingType: String = "",
    val clientType: String = "",
    val time: String = "",
    val data: Parcelable? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackingType)
        parcel.writeString(clientType)
        parcel.writeString(time)
        // writeParcelable stores the payload's class name, and createFromParcel resolves it with
        // this class's class loader; a null payload comes back as null.
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackingSearchInfo> {
        override fun createFromParcel(parcel: Parcel): TrackingSearchInfo {
            return TrackingSearchInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(TrackingSearchInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<TrackingSearchInfo?> {
            return arrayOfNulls(size)
        }
    }
}
