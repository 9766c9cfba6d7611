/*
 * Holds a service type and a delivery summary read from JSON by Gson, and passes them between
 * Android components as a Parcelable. writeToParcel writes each nullable field as a 0/1 presence
 * flag followed by its value. CommonDeliveryDtoCreator reads the same flags in the same order to
 * rebuild the object.
 */
package app.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import delivery.DeliverySummary

data class CommonDeliveryDto(
    @SerializedName(value = "service_type")
    val serviceType: Int? = null,
    @SerializedName(value = "delivery_order")
    val deliveryOrder: DeliverySummary? = null,
):Parcelable {

    fun getDeliveryOrderId(): String? {
        return deliveryOrder?.orderId
    }

    /**
     * serviceType must come before deliveryOrder to match createFromParcel. A null serviceType
     * writes just 0, while serviceType 3 writes 1 then 3.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        when {
            this.serviceType == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.serviceType)
            }
        }

        when {
            this.deliveryOrder == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                this.deliveryOrder.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR = CommonDeliveryDtoCreator()
    }

    class CommonDeliveryDtoCreator : Parcelable.Creator<CommonDeliveryDto> {
        override fun createFromParcel(parcel: Parcel): CommonDeliveryDto {
            // Named arguments are evaluated in the order written, so each flag readInt runs before
            // the value it guards and the reads line up with writeToParcel.
            return CommonDeliveryDto(
                serviceType = if (parcel.readInt() == 0) null else parcel.readInt(),
                deliveryOrder = if (parcel.readInt() == 0) null else DeliverySummary.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CommonDeliveryDto?> = arrayOfNulls(size)
    }

}
