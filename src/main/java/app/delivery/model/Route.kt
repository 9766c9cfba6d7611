/*
 * Describes one stop of a delivery route, with ids, a type code and a distance, and carries it
 * between Android components as a Parcelable. RouteCreator reads the fields in the same sequence
 * that writeToParcel writes them.
 */
package app.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key location_type fills routeType, and delivery_order_id fills deliveryId.
 */
data class Route(
    @SerializedName("delivery_order_id")
    val deliveryId: String? = null,
    @SerializedName("location_type")
    val routeType: Int? = null,
    @SerializedName("distance")
    val distance: Int? = null,
    @SerializedName("order_id")
    val orderId: String? = null
):Parcelable {

    /**
     * This is the parcel order: deliveryId, routeType flag and value, distance flag and value,
     * then orderId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings go in without a flag because Parcel handles null strings itself. Only the Int
        // fields need the 0/1 flag.
        parcel.writeString(deliveryId)
        when {
            this.routeType == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.routeType)
            }
        }
        when {
            this.distance == null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(this.distance)
            }
        }
        parcel.writeString(orderId)
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR = RouteCreator()
    }

    class RouteCreator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            // Argument order is the read order, so deliveryId, the two flagged ints and orderId
            // must stay in this sequence. For example, routeType 2 with a null distance reads the
            // ints 1, 2, 0.
            return Route(
                deliveryId = parcel.readString(),
                routeType = if (parcel.readInt() == 0) null else parcel.readInt(),
                distance = if (parcel.readInt() == 0) null else parcel.readInt(),
                orderId = parcel.readString(),
            )

        }

        override fun newArray(size: Int): Array<Route?> =
            arrayOfNulls(size)
    }

}
