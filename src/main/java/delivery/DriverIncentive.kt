/*
 * Pairs an incentive plan id with an optional point value, mapped from JSON by Gson and passed
 * between components as a Parcelable. The point is sent as a nullable Int with a presence marker
 * before it.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverIncentive(
    @field:SerializedName("plan_id") val planId: String = "",
    @field:SerializedName("point") val point: Int? = null
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(planId)
        // a present point is preceded by a 1 marker; an absent one is written as a single 0
        parcel.writeInt(
                if (point == null) {
                    0
                } else {
                    parcel.writeInt(1)
                    point
                }
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverIncentive> {
        override fun createFromParcel(parcel: Parcel): DriverIncentive {
            // Reads planId first and then the marker. For a point of 5 the parcel holds the id, 1,
            // 5, and the second readInt runs only when the marker is nonzero.
            return DriverIncentive(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<DriverIncentive?> {
            return arrayOfNulls(size)
        }
    }
}
