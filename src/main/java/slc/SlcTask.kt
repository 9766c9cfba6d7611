/*
 * Holds a task's trigger type, id, expiry and order id, and is made Parcelable by hand.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package slc

import android.os.Parcel
import android.os.Parcelable

data class SlcTask(
    var triggerType: Int = 0,
    var slcTaskId: String? = null,
    var expireTime: Long? = null,
    var driverDeliveryOrderId: String? = null,
) : Parcelable {
    fun isValid(): Boolean {
        // Local copies let the var properties be smart-cast. isValid is true only with a non-null
        // id and an expiry above zero, so an expireTime of 0 fails.
        val time = expireTime
        val taskId = slcTaskId

        return (taskId != null && time != null && time > 0)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(triggerType)
            writeString(slcTaskId)
            // A 0 or 1 flag marks whether a Long follows, and createFromParcel reads this flag
            // before deciding whether to read the Long.
            if (expireTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                expireTime?.let { writeLong(it) }
            }
            writeString(driverDeliveryOrderId)
        }
    }

    companion object CREATOR : Parcelable.Creator<SlcTask> {
        override fun createFromParcel(parcel: Parcel): SlcTask = SlcTask(
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<SlcTask?> = arrayOfNulls(size)
    }
}
