/*
 * Pairs an optional delivery order with an optional store and parcels them by delegating to each
 * part's own writeToParcel and CREATOR. Each part is written inline after a presence marker, so
 * the parcel holds the order's marker, then the order's fields if present, then the store's marker
 * and its fields.
 */
package app.delivery3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FusionDeliveryJob(
    @SerializedName("delivery_order")
    val deliveryOrder: SimpleDeliveryOrder? = null,
    @SerializedName("store")
    val store: DeliveryStore? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a marker: 0 for null, 1 for present
        if (deliveryOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryOrder.writeToParcel(parcel, flags)
        }
        if (store == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            store.writeToParcel(parcel, flags)
        }
    }

    class FusionDeliveryJobCreator : Parcelable.Creator<FusionDeliveryJob> {
        override fun createFromParcel(parcel: Parcel): FusionDeliveryJob {
            // A marker of 0 gives null and any other value reads an embedded object, and the
            // store's marker is read only after the order's fields have been consumed.
            return FusionDeliveryJob(
                if (parcel.readInt() == 0) null else SimpleDeliveryOrder.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) DeliveryStore.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<FusionDeliveryJob?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FusionDeliveryJob> = FusionDeliveryJobCreator()
    }
}
