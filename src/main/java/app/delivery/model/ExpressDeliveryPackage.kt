/*
 * Wraps one package object read from the JSON key package and makes it Parcelable. It writes a 0/1
 * presence flag, followed by the package's own fields when the package is present.
 */
package app.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import delivery.SpxPackage

data class ExpressDeliveryPackage(
    @SerializedName("package")
    val spxPackage: SpxPackage? = null
):Parcelable {

    /**
     * A null package writes only 0. The reader checks this flag before calling SpxPackage.CREATOR,
     * so an absent package is never read as one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        when {
            this.spxPackage == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                this.spxPackage.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR = ExpressDeliveryPackageCreator()
    }
    class ExpressDeliveryPackageCreator : Parcelable.Creator<ExpressDeliveryPackage> {
        override fun createFromParcel(parcel: Parcel): ExpressDeliveryPackage {
            return ExpressDeliveryPackage(
                spxPackage = if (parcel.readInt() == 0) null else SpxPackage.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<ExpressDeliveryPackage?> =
            arrayOfNulls(size)
    }
}
