/*
 * Describes a store by id, numeric partner type, phone and name, read from JSON by Gson and
 * flattened into a Parcel as a Parcelable, with the creator rebuilding it by position.
 */
package app.delivery3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryStore(
    @SerializedName("store_id")
    val storeId: String = "",
    @SerializedName("partner_type")
    val partnerType: Int = 0,
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("name")
    val name: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is string, int, string, string, and the creator reads it with matching readString
     * and readInt calls, so changing a type or the order would misread every value that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeInt(partnerType)
        parcel.writeString(phone)
        parcel.writeString(name)
    }

    class DeliveryStoreCreator : Parcelable.Creator<DeliveryStore> {
        override fun createFromParcel(parcel: Parcel): DeliveryStore {
            return DeliveryStore(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeliveryStore?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryStore> = DeliveryStoreCreator()
    }
}
