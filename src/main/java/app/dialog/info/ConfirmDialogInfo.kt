/*
 * Holds the settings of a confirm dialog and carries them between components, either as JSON
 * through the Gson serialized names or inside an Android Parcel. writeToParcel writes the fields
 * in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so a field
 * added or moved in one must change the same way in the other. The nullable icon type is sent as a
 * presence flag and then its value, and each boolean is sent as an int of 1 or 0.
 */
package app.dialog.info

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmDialogInfo(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("iconType")
    var iconType: Int? = null,
    @SerializedName("content")
    var content: String = "",
    @SerializedName("positiveTxt")
    var positiveTxt: String = "",
    @SerializedName("negativeTxt")
    var negativeTxt: String = "",
    @SerializedName("dialogType")
    var dialogType: Int = 3,
    @SerializedName("posDismissAfterClick")
    var posDismissAfterClick: Boolean = true,
    @SerializedName("negDismissAfterClick")
    var negDismissAfterClick: Boolean = true,
    @SerializedName("extraData")
    var extraData: Bundle? = null,
    @SerializedName("highLightContent")
    var highLightContent: String? = null,
    @SerializedName("cancelable")
    var cancelable: Boolean = true,
    @SerializedName("priButtonType")
    var priButtonType: Int = 0,
): Parcelable {

    companion object CREATOR : Parcelable.Creator<ConfirmDialogInfo> {
        override fun createFromParcel(parcel: Parcel): ConfirmDialogInfo {
            // The first five arguments are positional (title, iconType, content, positiveTxt,
            // negativeTxt). Each readString()!! throws if the parcel holds a null string there,
            // which writeToParcel never writes for these non-null fields.
            return ConfirmDialogInfo(
                parcel.readString()!!,
                // a zero flag means no icon type follows
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                dialogType = parcel.readInt(),
                posDismissAfterClick = parcel.readInt() != 0,
                negDismissAfterClick = parcel.readInt() != 0,
                extraData = parcel.readBundle(),
                highLightContent = parcel.readString(),
                cancelable = parcel.readInt() != 0,
                priButtonType = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ConfirmDialogInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isNegDismissAfterClick(): Boolean {
        return negDismissAfterClick
    }

    fun isPosDismissAfterClick(): Boolean {
        return posDismissAfterClick
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // presence flag first, then the value when there is one
        val iconType = this.iconType
        // Example: iconType 2 writes 1 then 2, while null writes only 0, so the reader takes a
        // second int only after a non-zero flag.
        if (iconType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(iconType)
        }
        parcel.writeString(content)
        parcel.writeString(positiveTxt)
        parcel.writeString(negativeTxt)
        parcel.writeInt(dialogType)
        parcel.writeInt(if (posDismissAfterClick) 1 else 0)
        parcel.writeInt(if (negDismissAfterClick) 1 else 0)
        // A null extraData is allowed, and readBundle then returns null.
        parcel.writeBundle(extraData)
        // highLightContent may be null, which is why the reader takes it without !!.
        parcel.writeString(highLightContent)
        parcel.writeInt(if (cancelable) 1 else 0)
        parcel.writeInt(priButtonType)
    }
}
