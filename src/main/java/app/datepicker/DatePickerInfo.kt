/*
 * Carries the settings for a calendar date picker: an optional selected day, an optional min and
 * max Date, and an optional mode. Each nullable field is parcelled in declaration order as an int
 * flag, 0 for null or 1 for present, followed by its payload only when present. createFromParcel
 * must read the fields in exactly the same order.
 */
package app.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DatePickerInfo(
    @SerializedName("selectedDay")
    var selectedDay: Date? = null,
    @SerializedName("minDate")
    var minDate: Date? = null,
    @SerializedName("maxDate")
    var maxDate: Date? = null,
    @SerializedName("mode")
    var mode: Int? = null
): Parcelable {

    // Each nullable field is written after a presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // `also` binds the field to `it`, so the null check smart-casts it without re-reading the
        // var.
        selectedDay.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The nested Date writes its three ints inline, right after the flag, so no length
                // or class marker is stored.
                it.writeToParcel(parcel, flags)
            }
        }

        minDate.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }

        maxDate.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }

        mode.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DatePickerInfo> {
        override fun createFromParcel(parcel: Parcel): DatePickerInfo {
            // Argument order here must match the write order. Example: a null selectedDay and a
            // set minDate are read as 0, then 1, year, month, day, followed by maxDate's flag.
            return DatePickerInfo(
                if (parcel.readInt() != 0) Date.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Date.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Date.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<DatePickerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
