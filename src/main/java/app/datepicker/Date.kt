/*
 * Holds a year, month and day that Gson fills by key, and converts them to a CalendarDay. It is
 * parcelled as three ints in year, month, day order, and createFromParcel reads them back in that
 * same order.
 */
package app.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.prolificinteractive.materialcalendarview.CalendarDay

data class Date(
    @SerializedName("year")
    private var year: Int = -1,
    @SerializedName("month")
    private var month: Int = -1,
    @SerializedName("day")
    private var day: Int = -1
): Parcelable {

    fun toCalendarDay(): CalendarDay {
        // The fields go straight to CalendarDay.from with no check, so the -1 defaults are passed
        // through unchanged.
        return CalendarDay.from(year, month, day)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeInt(month)
        parcel.writeInt(day)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Date> {
        override fun createFromParcel(parcel: Parcel): Date {
            return Date(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Date?> {
            return arrayOfNulls(size)
        }
    }
}
