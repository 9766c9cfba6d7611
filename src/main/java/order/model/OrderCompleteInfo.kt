/*
 * Bundles a shipping-fee string, incentive entries, a service type and a driver delivery order,
 * filled by Gson and passed between Android components as a Parcelable. writeToParcel and CREATOR
 * must change together: adding, removing or reordering a field on one side only misaligns every
 * later read.
 */
package order.model

import android.os.Parcel
import android.os.Parcelable
import app.delivery.model.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.order.OrderUtils
import delivery.DriverIncentive

data class OrderCompleteInfo(
    @SerializedName("shipping_fee_income")
    val shippingFee: String? = null,
    @SerializedName("points")
    private val incentives: List<DriverIncentive>? = null,
    @SerializedName("service_type")
    val serviceType: Int? = null,
    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,
) : Parcelable {
    /**
     * Null when incentives is null, otherwise the result of OrderUtils.getPositiveTypeIds for that
     * list, recomputed on every read.
     */
    val incentiveTypes: List<Int>?
        get() {
            incentives?.let {
                return OrderUtils.getPositiveTypeIds(it)
            }
            return null
        }

    override fun describeContents(): Int = 0

    /**
     * Written in field order; each nullable field after a 0 (absent) or 1 (present) marker. The
     * CREATOR reads them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence marker here, since writeString and readString carry null themselves.
        parcel.writeString(shippingFee)
        parcel.writeInt(if (incentives == null) 0 else 1)
        incentives?.let { parcel.writeTypedList(it) }
        parcel.writeInt(if (serviceType == null) 0 else 1)
        serviceType?.let { parcel.writeInt(it) }
        parcel.writeInt(if (driverDeliveryOrder == null) 0 else 1)
        // The nested order writes its fields inline, so its CREATOR must read them at this same
        // position.
        driverDeliveryOrder?.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<OrderCompleteInfo> {
        override fun createFromParcel(parcel: Parcel): OrderCompleteInfo {
            return OrderCompleteInfo(
                shippingFee = parcel.readString(),
                incentives = if (parcel.readInt() == 0) null else parcel.createTypedArrayList(DriverIncentive.CREATOR),
                serviceType = if (parcel.readInt() == 0) null else parcel.readInt(),
                driverDeliveryOrder = if (parcel.readInt() == 0) null else DriverDeliveryOrder.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<OrderCompleteInfo?> = arrayOfNulls(size)
    }
}
