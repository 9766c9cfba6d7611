/*
 * Title bar settings that Gson fills from the leftTxt, leftIconType, title, rightTxt and
 * rightIconType keys, and that can be passed in a Parcel. When a value is missing, the left icon
 * type defaults to 1 and the right one to 0.
 */
package app.titlebar

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TitleBarInfo(
    @SerializedName("leftTxt")
    var leftTxt: String? = null,
    @SerializedName("leftIconType")
    var leftIconType: Int = 1,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("rightTxt")
    var rightTxt: String? = null,
    @SerializedName("rightIconType")
    var rightIconType: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is string, int, string, string, int. createFromParcel must read in exactly
     * this order, or the fields will shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leftTxt)
        parcel.writeInt(leftIconType)
        parcel.writeString(title)
        parcel.writeString(rightTxt)
        parcel.writeInt(rightIconType)
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup can find it.
     */
    companion object CREATOR : Parcelable.Creator<TitleBarInfo> {
        override fun createFromParcel(parcel: Parcel): TitleBarInfo {
            return TitleBarInfo(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TitleBarInfo?> {
            return arrayOfNulls(size)
        }
    }
}
