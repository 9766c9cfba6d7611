/*
 * Holds a shipping fee, two totals and a parking fee as strings, filled from JSON through the Gson
 * serialized names and flattened into an Android Parcel as a Parcelable. writeToParcel and the
 * creator must handle the fields in the same order, because a parcel carries only values, not
 * field names.
 */
package app.delivery3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryAmount(
    @SerializedName("total_shipping_fee")
    val totalShippingFee: String = "",
    @SerializedName("pay_total_amount")
    val payTotalAmount: String = "",
    @SerializedName("collect_total_amount")
    val collectTotalAmount: String = "",
    @SerializedName("parking_fee")
    val parkingFee: String = ""
): Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    /**
     * Writes the four strings in constructor order, and createFromParcel reads them back by
     * position, so reordering either side would swap the amounts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(totalShippingFee)
        parcel.writeString(payTotalAmount)
        parcel.writeString(collectTotalAmount)
        parcel.writeString(parkingFee)
    }

    class DeliveryAmountCreator: Parcelable.Creator<DeliveryAmount> {
        override fun createFromParcel(parcel: Parcel): DeliveryAmount {
            return DeliveryAmount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeliveryAmount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryAmount> = DeliveryAmountCreator()
    }
}
