/*
 * Wallet order record filled by Gson from id, order_type, status, amount, initial_time and
 * create_time, and passed through a Parcel. writeToParcel writes the six fields in declaration
 * order and the creator reads them in that same order; changing one side alone would misread every
 * later field. When built without arguments, the defaults are an empty id, type 0, status -1 and
 * amount "0".
 */
package wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletOrderInfo(
    @SerializedName("id")
    private val id: String = "",
    @SerializedName("order_type")
    private val type: Int = 0,
    @SerializedName("status")
    private val status: Int = -1,
    @SerializedName("amount")
    private val amount: String = "0",
    @SerializedName("initial_time")
    private val initTime: String? = null,
    @SerializedName("create_time")
    private val createTime: String? = null
) : Parcelable {

    fun getAmount(): String {
        return amount
    }

    fun getOrderId(): String {
        return id
    }

    fun getStatus(): Int {
        return status
    }

    fun getOrderType(): Int {
        return type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
        parcel.writeInt(status)
        parcel.writeString(amount)
        // initTime and createTime may be null, and readString gives null back on the reading side.
        parcel.writeString(initTime)
        parcel.writeString(createTime)
    }

    class WalletOrderInfoCreator : Parcelable.Creator<WalletOrderInfo> {
        override fun createFromParcel(parcel: Parcel): WalletOrderInfo {
            // id and amount are non-null types, so the !! on their reads relies on writeToParcel
            // having written non-null strings in those positions.
            return WalletOrderInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WalletOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletOrderInfo> = WalletOrderInfoCreator()
    }
}
