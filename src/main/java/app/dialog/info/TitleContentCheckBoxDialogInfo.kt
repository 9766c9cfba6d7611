/*
 * Carries a dialog's title, content, two button texts and two dismiss-after-click flags, as JSON
 * through Gson names or as an Android Parcel. The properties are private, so callers read them
 * through the Java-style getters. writeToParcel writes the four strings and then the two flags as
 * ints, and CREATOR.createFromParcel must read them in that same order.
 */
package app.dialog.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TitleContentCheckBoxDialogInfo(
    @SerializedName("title")
    private val title: String = "",
    @SerializedName("content")
    private val content: String = "",
    @SerializedName("positiveTxt")
    private val positiveTxt: String = "",
    @SerializedName("negativeTxt")
    private val negativeTxt: String = "",
    @SerializedName("posDismissAfterClick")
    private val posDismissAfterClick: Boolean = true,
    @SerializedName("negDismissAfterClick")
    private val negDismissAfterClick: Boolean = true,
): Parcelable {

    companion object CREATOR : Parcelable.Creator<TitleContentCheckBoxDialogInfo> {
        override fun createFromParcel(parcel: Parcel): TitleContentCheckBoxDialogInfo {
            // The four strings arrive positionally as title, content, positiveTxt and negativeTxt,
            // and each !! throws if the parcel holds a null string there.
            return TitleContentCheckBoxDialogInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                posDismissAfterClick = parcel.readInt() != 0,
                negDismissAfterClick = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<TitleContentCheckBoxDialogInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These getters are the only way to read the private properties from outside the class.
     */
    fun getContent(): String {
        return content
    }

    fun getNegativeTxt(): String {
        return negativeTxt
    }

    fun isPosDismissAfterClick(): Boolean {
        return posDismissAfterClick
    }

    fun isNegDismissAfterClick(): Boolean {
        return negDismissAfterClick
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getPositiveTxt(): String {
        return positiveTxt
    }

    fun getTitle(): String {
        return title
    }

    /**
     * Any change to this order must also be made in createFromParcel, or the fields read back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(positiveTxt)
        parcel.writeString(negativeTxt)
        parcel.writeInt(if (posDismissAfterClick) 1 else 0)
        parcel.writeInt(if (negDismissAfterClick) 1 else 0)
    }
}
