/*
 * Holds three fee values as nullable strings, which Gson fills from the snake_case keys in the
 * annotations, and passes them between Android components as a Parcelable.
 */
package app.delivery.model

import android.os.Parcel
import android.os.Parcelable

data class ShippingFeeItems(
    @com.google.gson.annotations.SerializedName("shipping_base_fee")
    val shippingBaseFee: String? = null,
    @com.google.gson.annotations.SerializedName("shipping_surge_fee")
    val shippingSurgeFee: String? = null,
    @com.google.gson.annotations.SerializedName("shipping_surge_fee_dynamic")
    val shippingSurgeFeeDynamic: String? = null,
) : Parcelable {

    /**
     * Writes the three fees in declaration order, and createFromParcel reads them back by
     * position, so adding or reordering a field means changing both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shippingBaseFee)
        parcel.writeString(shippingSurgeFee)
        parcel.writeString(shippingSurgeFeeDynamic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingFeeItems> {
        override fun createFromParcel(parcel: Parcel): ShippingFeeItems {
            return ShippingFeeItems(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShippingFeeItems?> {
            return arrayOfNulls(size)
        }
    }
}
