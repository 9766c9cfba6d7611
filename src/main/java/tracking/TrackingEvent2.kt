/*
 * One tracking event made of a time, optional behavior info and a data string, with value
 * equality, a query-string style toString and Parcelable support. writeToParcel and
 * createFromParcel must stay in step: the time string, then a 0/1 presence flag, then the behavior
 * fields only when the flag is 1, then the data string.
 */
package tracking

import android.os.Parcel
import android.os.Parcelable

class TrackingEvent2(
    val time: String?,
    val behaviorInfo: UserBehaviorTrackingInfo?,
    val dataInfo: String,
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent2) return false

        if (time != other.time) return false
        if (behaviorInfo != other.behaviorInfo) return false
        if (dataInfo != other.dataInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields with factor 31 and uses 0 for null ones, consistent with
        // equals.
        var result = time?.hashCode() ?: 0
        result = 31 * result + (behaviorInfo?.hashCode() ?: 0)
        result = 31 * result + dataInfo.hashCode()
        return result
    }

    override fun toString(): String {
        // A null or all-empty behavior info drops the behavior keys, so time "t1" and data "d"
        // give "time=t1&data=d".
        return if (behaviorInfo == null || behaviorInfo.isEmpty()) {
            "time=${time}&data=${dataInfo}"
        } else {
            "time=${time}&pageType=${behaviorInfo.pageType}&pageSection=${behaviorInfo.pageSection}" +
                    "&targetType=${behaviorInfo.targetType}&operation=${behaviorInfo.operation}&data=$dataInfo"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        if (behaviorInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            behaviorInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(dataInfo)
    }

    companion object CREATOR : Parcelable.Creator<TrackingEvent2> {
        /**
         * Reads fields in write order; dataInfo is non-null in the constructor, which is why the
         * last string carries !!.
         */
        override fun createFromParcel(parcel: Parcel): TrackingEvent2 {
            return TrackingEvent2(
                parcel.readString(),
                if (parcel.readInt() == 0) null else UserBehaviorTrackingInfo.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TrackingEvent2?> {
            return arrayOfNulls(size)
        }
    }
}
