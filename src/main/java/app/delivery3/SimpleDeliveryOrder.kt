/*
 * Models one delivery order as read from JSON by Gson: ids, service type, pickup and delivery
 * addresses, estimated time, distance, amounts, flag and package. It is passed as a Parcelable,
 * and writeToParcel and SimpleDeliveryOrderCreator form a positional pair: four strings, then each
 * nullable field behind an int marker, with the estimated time and distance placed between the
 * addresses and the amount. Nested objects are written by their own writeToParcel and read by
 * their CREATOR, so their layouts must match as well.
 */
package app.delivery3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import delivery.DeliveryAddress
import delivery.DeliveryPackage
import delivery.Flag

data class SimpleDeliveryOrder(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("driver_id")
    val driverId: String = "",

    @SerializedName("order_id")
    val orderId: String = "",

    @SerializedName("store_id")
    val storeId: String = "",

    @SerializedName("service_type")
    val serviceType: Int? = null,

    @SerializedName("pickup_address")
    val pickupAddress: DeliveryAddress? = null,

    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,

    @SerializedName("estimate_delivered_time")
    val estimateDeliveredTime: String = "",

    @SerializedName("delivery_distance")
    val deliveryDistance: Int = 0,

    @SerializedName("delivery_amount")
    val deliveryAmount: DeliveryAmount? = null,

    @SerializedName("flag")
    val flag: Flag? = null,

    @SerializedName("delivery_package")
    val deliveryPackages: DeliveryPackage? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(driverId)
        parcel.writeString(orderId)
        parcel.writeString(storeId)
        // Each nullable value is preceded by a marker: 0 for null, 1 for present
        if (serviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        if (pickupAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pickupAddress.writeToParcel(parcel, flags)
        }
        if (deliveryAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryAddress.writeToParcel(parcel, flags)
        }
        // These two non-null fields are written without markers and read back by plain readString
        // and readInt between the address markers and the amount marker.
        parcel.writeString(estimateDeliveredTime)
        parcel.writeInt(deliveryDistance)
        if (deliveryAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryAmount.writeToParcel(parcel, flags)
        }
        if (flag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            flag.writeToParcel(parcel, flags)
        }
        // The package marker comes last, and createFromParcel tests it with != 0 rather than == 0,
        // which gives the same result for the markers 0 and 1 written here.
        if (deliveryPackages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryPackages.writeToParcel(parcel, flags)
        }
    }

    class SimpleDeliveryOrderCreator : Parcelable.Creator<SimpleDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): SimpleDeliveryOrder {
            // Kotlin evaluates the arguments left to right, so each readInt marker is consumed
            // just before the value it guards, and one miscounted read would shift every later
            // field.
            return SimpleDeliveryOrder(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else DeliveryAmount.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Flag.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) DeliveryPackage.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<SimpleDeliveryOrder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleDeliveryOrder> = SimpleDeliveryOrderCreator()
    }
}
