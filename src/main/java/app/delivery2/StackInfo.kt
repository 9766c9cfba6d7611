/*
 * Parcels an optional stack position as a presence flag followed by the value, which the Parcel
 * constructor reads back in the same order.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable

data class StackInfo(
    val orderOfStack: Int? = null
): Parcelable {
    constructor(parcel: Parcel): this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For 3, the let writes flag 1 and yields 3, which the outer writeInt then writes; for
        // null, only 0 is written.
        parcel.writeInt(orderOfStack?.let {
            parcel.writeInt(1)
            orderOfStack
        } ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<StackInfo> {
        override fun createFromParcel(source: Parcel?): StackInfo {
            return StackInfo(source!!)
        }

        override fun newArray(size: Int): Array<StackInfo?> {
            return arrayOfNulls(size)
        }
    }
}
