/*
 * Carries the settings for a wheel date picker: the selected, min and max Calendar values, plus
 * flags for showing the day, month and year wheels. The Calendars are parcelled as Serializable
 * objects and the flags as ints, in declaration order, and createFromParcel reads them back in
 * that same order.
 */
package app.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class WheelDatePickerInfo(
    @SerializedName("selectedDate")
    val selectedDate: Calendar,
    @SerializedName("minDate")
    val minDate: Calendar,
    @SerializedName("maxDate")
    val maxDate: Calendar,
    @SerializedName("showDay")
    var showDay: Boolean = true,
    @SerializedName("showMonth")
    var showMonth: Boolean = true,
    @SerializedName("showYear")
    var showYear: Boolean = true
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(selectedDate)
        parcel.writeSerializable(minDate)
        parcel.writeSerializable(maxDate)
        // Booleans are stored as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (showDay) 1 else 0)
        parcel.writeInt(if (showMonth) 1 else 0)
        parcel.writeInt(if (showYear) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WheelDatePickerInfo> {
        override fun createFromParcel(parcel: Parcel): WheelDatePickerInfo {
            // The `as Calendar` cast throws if the parcel holds null or a different type in any
            // Calendar slot.
            return WheelDatePickerInfo(
                parcel.readSerializable() as Calendar,
                parcel.readSerializable() as Calendar,
                parcel.readSerializable() as Calendar,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<WheelDatePickerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
