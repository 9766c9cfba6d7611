/*
 * Describes one push item by sequence id, read type, creation time and receive time. It can be
 * serialized by Gson and passed as an Android Parcelable. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order: string, int, string, string.
 */
package com.dalveren.foody.push.core.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PushItem(
    @SerializedName("seq_id") val seq_id: String = "",
    @SerializedName("read_type") val read_type: Int = 0,
    @SerializedName("create_time") val create_time: String = "",
    @SerializedName("receive_time") val receive_time: String = ""
) : Parcelable {
    /**
     * Each !! throws NullPointerException if a parceled string is null, which is why the fields
     * stay non-null with empty-string defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seq_id)
        parcel.writeInt(read_type)
        parcel.writeString(create_time)
        parcel.writeString(receive_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushItem> {
        override fun createFromParcel(parcel: Parcel): PushItem {
            return PushItem(parcel)
        }

        override fun newArray(size: Int): Array<PushItem?> {
            return arrayOfNulls(size)
        }
    }
}
