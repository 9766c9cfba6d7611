/*
 * Models a driver's delivery order with fee strings, route stops, shipping fee items, two status
 * codes and three counts, read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes the three strings first, then each nullable field as a 0/1 flag
 * followed by its value. DriverDeliveryOrderCreator reads back in exactly that order, so any
 * change to one side must be mirrored in the other.
 */
package app.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverDeliveryOrder(
    @SerializedName("id")
    val driverOrderId: String? = null,
    @SerializedName("total_shipping_fee")
    val totalShippingFee: String? = null,
    @SerializedName("shipping_fee_total")
    val shippingFeeTotal: String? = null,
    @SerializedName("routes")
    val routes: List<Route>? = null,
    @SerializedName("shipping_fee_items")
    val shippingFeeItems: ShippingFeeItems? = null,
    @SerializedName("driver_delivery_status")
    val driverDeliveryStatus: Int? = null,
    @SerializedName("driver_delivery_order_status")
    val driverDeliveryOrderStatus: Int? = null,
    @SerializedName("total_num")
    val totalNum: Int? = null,
    @SerializedName("cancel_num")
    val cancelNum: Int? = null,
    @SerializedName("complete_num")
    val completeNum: Int? = null,
     ):Parcelable {

    fun isPending(): Boolean {
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no presence flag, because Parcel.writeString records null itself and
        // readString returns it.
        parcel.writeString(driverOrderId)
        parcel.writeString(totalShippingFee)
        parcel.writeString(shippingFeeTotal)

        // Routes are written as flag 1, then the list size, then each Route in its own parcel
        // layout. For example, two routes write 1, 2, route A, route B. An empty list writes 1, 0
        // and reads back as an empty list, not null.
        when {
            this.routes == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.routes.size)
                for (it in this.routes) {
                    it.writeToParcel(parcel, flags)
                }
            }

        }

        when {
            // ShippingFeeItems writes its own fields after the flag. Its CREATOR must read exactly
            // what it writes, or every later field here shifts.
            this.shippingFeeItems == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                this.shippingFeeItems.writeToParcel(parcel, flags)
            }
        }

        when {
            // The five Int fields from here on each use the same flag-then-value pattern: a null
            // costs one int and a value costs two.
            this.driverDeliveryStatus == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.driverDeliveryStatus)
            }
        }

        when {
            this.driverDeliveryOrderStatus == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.driverDeliveryOrderStatus)
            }
        }

        when {
            this.totalNum == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.totalNum)
            }
        }

        when {
            this.cancelNum == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.cancelNum)
            }
        }

        when {
            this.completeNum == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.completeNum)
            }
        }
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR = DriverDeliveryOrderCreator()
    }

    class DriverDeliveryOrderCreator : Parcelable.Creator<DriverDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): DriverDeliveryOrder {
            // Argument evaluation order is the read order, which keeps each flag ahead of its
            // value. For routes, an ArrayList is sized to the count that was read and filled by
            // calling Route.CREATOR that many times.
            return DriverDeliveryOrder(
                driverOrderId = parcel.readString(),
                totalShippingFee = parcel.readString(),
                shippingFeeTotal = parcel.readString(),
                routes = if (parcel.readInt() == 0) null else parcel.readInt().let { count -> ArrayList<Route>(count).apply { repeat(count) { add(Route.CREATOR.createFromParcel(parcel)) } } },
                shippingFeeItems = if (parcel.readInt() == 0) null else ShippingFeeItems.CREATOR.createFromParcel(parcel),
                driverDeliveryStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                driverDeliveryOrderStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                totalNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                cancelNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                completeNum = if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        /**
         * Returns a null-filled array of the given size, as Parcelable.Creator requires for typed
         * arrays.
         */
        override fun newArray(size: Int): Array<DriverDeliveryOrder?> =
            arrayOfNulls(size)
    }
}
