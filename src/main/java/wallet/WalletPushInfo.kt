/*
 * Push payload pairing an optional WalletOrderInfo from "driver_wallet_order" with an optional
 * TransactionInfo from "transaction". In the parcel, each child is preceded by an int flag: 0
 * means null, and 1 is followed by that child's own fields. createFromParcel reads the flags and
 * children in the same order and hands each child to its own CREATOR.
 */
package wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletPushInfo(
    @SerializedName("driver_wallet_order")
    private val walletOrderInfo: WalletOrderInfo? = null,
    @SerializedName("transaction")
    private val transactionInfo: TransactionInfo? = null
) : Parcelable {
    fun getWalletOrderInfo(): WalletOrderInfo? {
        return walletOrderInfo
    }

    fun getTransactionInfo(): TransactionInfo? {
        return transactionInfo
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (walletOrderInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The child writes straight into this parcel with no length prefix, so reading it must
            // consume exactly its fields before the next flag.
            walletOrderInfo.writeToParcel(parcel, flags)
        }

        if (transactionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transactionInfo.writeToParcel(parcel, flags)
        }
    }

    class WalletPushInfoCreator : Parcelable.Creator<WalletPushInfo> {
        override fun createFromParcel(parcel: Parcel): WalletPushInfo {
            // Kotlin evaluates arguments left to right, so reads follow the write order; for
            // example, a null order with a transaction present reads 0, then 1 and the
            // transaction's two strings.
            return WalletPushInfo(
                if (parcel.readInt() == 0) null else WalletOrderInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TransactionInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<WalletPushInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletPushInfo> = WalletPushInfoCreator()
    }
}
